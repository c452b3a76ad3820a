/*
 * Pages through a device's record files for one channel and time range, 16 at a time. Each file's
 * times are clamped to the range and files are filtered by record type, and matches are added to a
 * list the caller owns. After each page a RecordsCallback gets the whole list so far and that
 * page's matches. A full page starts a new query from the last file's end time; a short page ends
 * the search.
 */
package com.mm.buss.commonmodule.e;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordFileQuery {
    private static RecordFileQuery instance;

    /**
     * Built on the first call. The object has no fields, so every caller shares nothing but this
     * instance.
     */
    public static RecordFileQuery getInstance() {
        if (instance == null) {
            instance = new RecordFileQuery();
        }
        return instance;
    }

    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> recordFiles, long loginHandle, int channelNum, NET_TIME startDateTime, NET_TIME endDateTime, int recordType, int searchType, RecordFileQueryTask.RecordsCallback callback) {
        // Retries a failed query up to three times; a full page continues from the last record's end time
        LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, channelNum:" + channelNum + ", recordType:" + recordType + ", queryType:" + searchType, null);

        // Every successful query returns, so the loop only repeats after a failure, and false
        // means three failed queries in a row.
        int failCount = 0;
        int tryCount = 3;
        List<NET_RECORDFILE_INFO> onceQueryRecordFiles = new ArrayList<NET_RECORDFILE_INFO>();
        while (failCount < tryCount) {
            // Each slot needs its own object for the SDK to fill.
            NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[16];
            for (int i = 0; i < fileInfos.length; i++) {
                fileInfos[i] = new NET_RECORDFILE_INFO();
            }
            Integer fileCount = new Integer(0);

            if (!INetSDK.QueryRecordFile(loginHandle, channelNum, searchType, startDateTime, endDateTime, "", fileInfos, fileCount, 5000, false)) {
                failCount++;
                continue;
            }
            LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file count:" + fileCount, null);
            for (int i = 0; i < fileCount.intValue(); i++) {
                LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file info:" + formatRecordInfo(fileInfos[i]), null);
                // A file that starts before the range or ends after it is cut to the range. For
                // example, a 09:50–10:20 file in a 10:00–11:00 query becomes 10:00–10:20.
                if (TimeUtils.compareNetTime(startDateTime, fileInfos[i].starttime) > 0)
                    fileInfos[i].starttime = startDateTime;
                if (TimeUtils.compareNetTime(endDateTime, fileInfos[i].endtime) < 0) {
                    fileInfos[i].endtime = endDateTime;
                }
                // recordType -1 keeps every file. Any other value keeps files of that type and
                // also files of type 5.
                if (recordType == -1) {
                    recordFiles.add(fileInfos[i]);
                    onceQueryRecordFiles.add(fileInfos[i]);
                } else {
                    if (fileInfos[i].nRecordFileType == recordType || fileInfos[i].nRecordFileType == 5) {
                        recordFiles.add(fileInfos[i]);
                        onceQueryRecordFiles.add(fileInfos[i]);
                    }
                }
            }
            // Exactly 16 results means more may follow. The next query shares recordFiles but gets
            // a fresh list for its own page, and its result becomes the result of the whole
            // search.
            if (fileCount.intValue() == fileInfos.length) {
                if (callback != null) {
                    LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + onceQueryRecordFiles.size(), null);
                    callback.onRecordsResult(recordFiles, false, 0, onceQueryRecordFiles);
                }
                return queryRecordFiles(recordFiles, loginHandle, channelNum, fileInfos[(fileInfos.length - 1)].endtime, endDateTime, recordType, searchType, callback);
            } else {
                // A page with fewer than 16 results, zero included, ends the search with true even
                // if no file matched the type filter.
                LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, fileCount != fileInfos.length, quit...", null);
                if (callback != null) {
                    callback.onRecordsResult(recordFiles, false, 0, onceQueryRecordFiles);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a multi-line text of one record for the debug log in queryRecordFiles.
     */
    public String formatRecordInfo(NET_RECORDFILE_INFO recordInfo) {
        return String.format("file:%s\nstartTime:%s\nendTime:%s\nfileType:%d\nstreamType:%d\nframenum:%d\n", new Object[]{String.valueOf(recordInfo.filename), recordInfo.starttime.toString(), recordInfo.endtime.toString(), recordInfo.nRecordFileType, recordInfo.bRecType, recordInfo.framenum});
    }
}
