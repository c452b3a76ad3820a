/*
 * Looks up recordings stored on a device through the NetSDK for one channel and time window, and
 * turns each result into a RecordInfo appended to the caller's list. A single lazily created
 * instance serves every caller. queryRecords clips each returned file to the requested window,
 * skips entries of type -1, and reports -1 if the SDK query fails, 0 if the fixed 16-entry buffer
 * came back full, or 1 otherwise. setDeviceMode forwards two mode settings for a device handle in
 * a fixed order.
 */
package com.mm.android.base.devicemain;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class DeviceRecordQuery implements RecordQuery{

    /**
     * volatile makes a thread that sees a non-null reference also see the fully constructed
     * object, which the unlocked first check in getInstance relies on.
     */
    private static volatile DeviceRecordQuery instance;

    /**
     * Double-checked locking: the common path reads the field without locking, and the second
     * check under the RecordQuery.class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static RecordQuery getInstance(){
        if(instance == null){
            synchronized (RecordQuery.class){
                if(instance==null){
                    instance = new DeviceRecordQuery();
                }
            }
        }
        return instance;
    }


    @Override
    public int queryRecords(RecReqParams reqParams, List<RecordInfo> mRecordFileInfoList) {
        // The SDK writes results into these preallocated objects, so every slot must be non-null
        // before the call, and at most 16 files come back per query.
        NET_RECORDFILE_INFO[] mNetRecordFileInfos = new NET_RECORDFILE_INFO[16];
        for (int i=0;i<mNetRecordFileInfos.length;i++){
            mNetRecordFileInfos[i] = new NET_RECORDFILE_INFO();
        }
        Integer nFindCount = new Integer(0);
        // The request times are epoch milliseconds, converted through Date into the SDK's NET_TIME
        // form.
        Date startDate = new Date(reqParams.getStartTime());
        Date endDate = new Date(reqParams.getEndTime());
        NET_TIME netStartTime = TimeUtils.Date2NetTime(startDate);
        NET_TIME netEndTime = TimeUtils.Date2NetTime(endDate);

        if (!INetSDK.QueryRecordFile(reqParams.getHandle(), reqParams.getChannelNum(), 0, netStartTime, netEndTime, "", mNetRecordFileInfos, nFindCount, 10000, false)){
            // On failure the caller's list is left untouched.
            return -1;
        }

        for (int j = 0; j < nFindCount; j++) {
            // Clipping to the window: with a window of 10:00–11:00, a file spanning 09:50–10:20 is
            // reported as 10:00–10:20, and one ending at 11:30 is cut to 11:00.
            if (TimeUtils.compareNetTime(netStartTime, mNetRecordFileInfos[j].starttime) > 0) {
                mNetRecordFileInfos[j].starttime = netStartTime;
            }

            if (TimeUtils.compareNetTime(netEndTime, mNetRecordFileInfos[j].endtime) < 0) {
                mNetRecordFileInfos[j].endtime = netEndTime;
            }

            // Only entries with nRecordFileType other than -1 are added to the list.
            if (mNetRecordFileInfos[j].nRecordFileType != -1) {
                RecordInfo mRecordFileInfo = new RecordInfo();

                // The clipped NET_TIME values are converted back to epoch milliseconds for
                // RecordInfo.
                long startTime = TimeUtils.NetTimeToData(mNetRecordFileInfos[j].starttime).getTime();
                long endTime = TimeUtils.NetTimeToData(mNetRecordFileInfos[j].endtime).getTime();
                mRecordFileInfo.setStartTime(startTime);
                mRecordFileInfo.setEndTime(endTime);
                mRecordFileInfo.setType(RecordInfo.RecordType.DeviceLocal);
                mRecordFileInfo.setDeviceSnCode(reqParams.getDeviceSn());
                // Channel and stream type are stored as strings, built by concatenating with an
                // empty string.
                mRecordFileInfo.setChannelIndex(reqParams.getChannelNum()+"");
                mRecordFileInfo.setStreamType(reqParams.getStreamType()+"");

                RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.DeviceAll;

                int type = mNetRecordFileInfos[j].nRecordFileType;
                // Type 0 maps to DeviceNormal; any other valid type maps to DeviceDetect.
                eventType = type== 0? RecordInfo.RecordEventType.DeviceNormal:RecordInfo.RecordEventType.DeviceDetect;

                mRecordFileInfo.setEventType(eventType);
                // setEventType stores the category derived from the SDK file type, while
                // setRecordEventType copies the request's own type unchanged.
                mRecordFileInfo.setRecordEventType(reqParams.getType());
                mRecordFileInfoList.add(mRecordFileInfo);
            }
        }

        // 0 when the result buffer is full (more records may exist), 1 otherwise
        return (nFindCount==mNetRecordFileInfos.length)?0:1;
    }

    @Override
    public void setDeviceMode(long h, Object mode) {
        // Both calls target the same handle h; the second passes the caller's mode object through
        // unchanged.
        INetSDK.SetDeviceMode(h, 8, 0);
        INetSDK.SetDeviceMode(h, 6, mode);
    }
}
