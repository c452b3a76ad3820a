/*
 * Searches a logged-in device for recorded message files over a date range and turns each hit into
 * a LeaveWordInfo plus a parallel NET_RECORDFILE_INFO. findRecordFiles opens the search with
 * FindFileEx and reads the first batch, getLeaveWordRecords reads more from the same find handle,
 * and closeFindRecord releases it, so a caller opens once, pages as needed and closes last. Each
 * method builds its own RxThread and runs a BaseRxOnSubscribe task. Results go back as message
 * what 1 with a Bundle holding both lists and the find handle; failures go back as what 2 with the
 * SDK's last error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

public class LeaveWordModelImpl implements LeaveWordModel {

    /**
     * Length of the output array passed to FindNextFileEx, and so the most entries one fetch can
     * fill.
     */
    private final int pageSize = 20;

    public LeaveWordModelImpl() {

    }

    @Override
    public void findRecordFiles(final long startYear, final long startMonth, final long startDay, final long endYear, final long endMonth, final long endDay,
                                final int carrierId, final Handler handler) {
        RxThread thread = new RxThread();
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArrayList leaveWordInfos = new ArrayList();
                ArrayList recordFileInfos = new ArrayList();

                // carrierId selects the device in the local device store; an unknown ID ends in
                // the what 2 branch at the bottom.
                Device device = DeviceManager.instance().getDeviceByID(carrierId);
                if (device != null) {
                    long handle = LoginModule.instance().getLoginHandle(device).handle;
                    LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + handle);
                    // A zero login handle means the device is not logged in, so no search is
                    // started.
                    if (handle == 0) {
                        if (handler != null) {
                            handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                        }
                        return;
                    }
                    long findHandle;
                    NET_IN_MEDIA_QUERY_FILE inParam = new NET_IN_MEDIA_QUERY_FILE();
                    // The range covers whole days: the start is 00:00:00 of the start day and the
                    // end is 23:59:59 of the end day, so equal start and end dates search that
                    // single day.
                    inParam.stuStartTime.dwYear = startYear;
                    inParam.stuStartTime.dwMonth = startMonth;
                    inParam.stuStartTime.dwDay = startDay;
                    inParam.stuStartTime.dwHour = 0;
                    inParam.stuStartTime.dwMinute = 0;
                    inParam.stuStartTime.dwSecond = 0;
                    inParam.stuEndTime.dwYear = endYear;
                    inParam.stuEndTime.dwMonth = endMonth;
                    inParam.stuEndTime.dwDay = endDay;
                    inParam.stuEndTime.dwHour = 23;
                    inParam.stuEndTime.dwMinute = 59;
                    inParam.stuEndTime.dwSecond = 59;
                    inParam.szDirs = "";
                    // These filters are fixed: media type, channel 0, video stream and one flag
                    // entry, with 0x06 as that single flag.
                    inParam.nMediaType = 2;
                    inParam.nChannelID = 0;
                    inParam.byVideoStream = 1;
                    inParam.nFalgCount = 1;
                    //设置查询条件数组
                    inParam.emFalgLists[0] = 0x06;

                    int findTimeout = 30000;
                    // Query type 0x04 here must match the one passed to FindNextFileEx below. A
                    // find handle of 0 means the search did not open, so there is nothing to
                    // close.
                    findHandle = INetSDK.FindFileEx(handle, 0x04, inParam, findTimeout);
                    if (findHandle == 0) {
                        LogUtil.d("LeaveWord", "FindFileEx Failed!");
                        if (handler != null) {
                            handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                        }
                        return;
                    }
                    // Every slot is pre-filled with an object because the SDK writes results into
                    // the given entries; the same 20 objects are reused on each pass.
                    NET_OUT_MEDIA_QUERY_FILE[] outParam = new NET_OUT_MEDIA_QUERY_FILE[pageSize];
                    for (int i = 0; i < pageSize; i++) {
                        outParam[i] = new NET_OUT_MEDIA_QUERY_FILE();
                    }
                    int nRetCount = 0;
                    // The loop repeats only while a fetch reports more than pageSize results; a
                    // count of 20 or fewer ends it after one pass, leaving later results for
                    // getLeaveWordRecords.
                    do {
                        int waitTime = 10000;
                        nRetCount = INetSDK.FindNextFileEx(findHandle, 0x04, outParam, waitTime);
                        // A count of zero or less ends the fetch without a failure message; the
                        // what 1 message below is still sent, possibly with empty lists.
                        if (nRetCount <= 0) {
                            LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError() + "--nRetCount:" + nRetCount);
                            break;
                        }
                        for (int k = 0; k < nRetCount; k++) {
                            LeaveWordInfo leaveWord = new LeaveWordInfo();
                            // The fixed-size byte field becomes a string in the platform charset;
                            // trim drops the trailing zero padding because it removes every char
                            // up to U+0020.
                            String author = new String(outParam[k].szFilePath).trim();
                            leaveWord.setAuthor(author);
                            leaveWord.setContent(outParam[k].stuStartTime.toString());
                            leaveWord.setReply(outParam[k].stuEndTime.toString());
                            // Timestamp holds the clip's length, end minus start, both parsed with
                            // this pattern, so the time objects' toString must match it. For
                            // example, a start of 10:00:00 and an end of 10:00:15 on the same day
                            // differ by 15 seconds, in the unit changeTimeStrToStamp returns.
                            leaveWord.setTimestamp(TimeUtils.changeTimeStrToStamp(outParam[k].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(outParam[k].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss"));
                            String replier = new String(outParam[k].szThumbnail).trim();
                            leaveWord.setReplier(replier);
                            if (replier != null && SDCardUtil.hasSDCardExist()) {
                                // The remark is a local path: the local data directory, then the
                                // MD5Helper encoding of the device IP, then the part of the
                                // thumbnail path after "LeaveMsg". For a thumbnail
                                // "/x/LeaveMsg/a.jpg" the suffix is "/a.jpg". Without "LeaveMsg"
                                // the remark is just directory plus encoding, and with no SD card
                                // no remark is set.
                                String localPath = ProviderFactory.getDMSSLocalDataProvider().getLocalFilePath() + MD5Helper.encode(device.getIp());
                                String finalLocaPath = localPath;
                                String path = "";
                                if (replier.contains("LeaveMsg")) {
                                    // If "LeaveMsg" occurs more than once, only the text between
                                    // its first and second occurrence is kept.
                                    String[] pathTemp = replier.split("LeaveMsg");
                                    if (pathTemp != null && pathTemp.length > 1) {
                                        path = pathTemp[1];
                                    }
                                }
                                finalLocaPath += path;
                                LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);
                                leaveWord.setRemark(finalLocaPath);
                            }
                            leaveWordInfos.add(leaveWord);
                            //新建recordFile对象
                            NET_RECORDFILE_INFO recordFileInfo = new NET_RECORDFILE_INFO();
                            recordFileInfo.starttime = outParam[k].stuStartTime;
                            recordFileInfo.endtime = outParam[k].stuEndTime;
                            recordFileInfo.filename = outParam[k].szFilePath;
                            recordFileInfo.bRecType = outParam[k].byVideoStream;
                            recordFileInfos.add(recordFileInfo);
                        }
                    } while (nRetCount > pageSize);
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("leaveWordInfos", leaveWordInfos);
                    bundle.putSerializable("recordfile_infos", recordFileInfos);
                    // The find handle goes back to the caller, who needs it for
                    // getLeaveWordRecords and closeFindRecord.
                    bundle.putLong("findHandle", findHandle);
                    message.setData(bundle);
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } else if (handler != null) {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        thread.createThread(subscribe);
    }

    @Override
    public void getLeaveWordRecords(final int carrierId, final Handler handler,
                                    final long findHandle) {
        RxThread thread = new RxThread();
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArrayList leaveWordInfos = new ArrayList();
                ArrayList recordFileInfos = new ArrayList();

                Device device = DeviceManager.instance().getDeviceByID(carrierId);
                if (device != null) {
                    // The login handle is only checked for being non-zero. The fetch itself uses
                    // findHandle, which must come from a prior findRecordFiles and not yet be
                    // closed.
                    long handle = LoginModule.instance().getLoginHandle(device).handle;
                    LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + handle);
                    if (handle == 0) {
                        if (handler != null) {
                            handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                        }
                        return;
                    }
                    NET_OUT_MEDIA_QUERY_FILE[] outParam = new NET_OUT_MEDIA_QUERY_FILE[pageSize];
                    for (int i = 0; i < pageSize; i++) {
                        outParam[i] = new NET_OUT_MEDIA_QUERY_FILE();
                    }
                    int nRetCount = 0;
                    // Same single-batch rule as in findRecordFiles: the loop runs again only if a
                    // fetch reports more than pageSize results.
                    do {
                        int waitTime = 10000;
                        nRetCount = INetSDK.FindNextFileEx(findHandle, 0x04, outParam, waitTime);
                        // A count of 0 or less (end of results or a failed fetch) still leads to a
                        // what 1 message, here with empty lists.
                        if (nRetCount <= 0) {
                            LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError());
                            break;
                        }
                        for (int k = 0; k < nRetCount; k++) {
                            LeaveWordInfo leaveWord = new LeaveWordInfo();
                            String author = new String(outParam[k].szFilePath).trim();
                            leaveWord.setAuthor(author);
                            leaveWord.setContent(outParam[k].stuStartTime.toString());
                            leaveWord.setReply(outParam[k].stuEndTime.toString());
                            leaveWord.setTimestamp(TimeUtils.changeTimeStrToStamp(outParam[k].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(outParam[k].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss"));
                            String replier = new String(outParam[k].szThumbnail).trim();
                            leaveWord.setReplier(replier);
                            if (replier != null && SDCardUtil.hasSDCardExist()) {
                                String localPath = ProviderFactory.getDMSSLocalDataProvider().getLocalFilePath() + MD5Helper.encode(device.getIp());
                                String finalLocaPath = localPath;
                                String path = "";
                                if (replier.contains("LeaveMsg")) {
                                    String[] pathTemp = replier.split("LeaveMsg");
                                    if (pathTemp != null && pathTemp.length > 1) {
                                        path = pathTemp[1];
                                    }
                                }
                                finalLocaPath += path;
                                LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);
                                leaveWord.setRemark(finalLocaPath);
                            }
                            leaveWordInfos.add(leaveWord);
                            //新建recordFile对象
                            NET_RECORDFILE_INFO recordFileInfo = new NET_RECORDFILE_INFO();
                            recordFileInfo.starttime = outParam[k].stuStartTime;
                            recordFileInfo.endtime = outParam[k].stuEndTime;
                            recordFileInfo.filename = outParam[k].szFilePath;
                            recordFileInfo.bRecType = outParam[k].byVideoStream;
                            recordFileInfos.add(recordFileInfo);
                        }
                    } while (nRetCount > pageSize);
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("leaveWordInfos", leaveWordInfos);
                    bundle.putSerializable("recordfile_infos", recordFileInfos);
                    // The same find handle is echoed back so the caller can keep paging or close
                    // it.
                    bundle.putLong("findHandle", findHandle);
                    message.setData(bundle);
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } else if (handler != null) {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        thread.createThread(subscribe);
    }

    @Override
    public void closeFindRecord(final long findHandle, Handler handler) {
        RxThread thread = new RxThread();
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Releases the search opened by findRecordFiles; nothing is sent to the handler,
                // so the caller gets no confirmation.
                INetSDK.FindRecordClose(findHandle);
            }
        };
        thread.createThread(subscribe);
    }
}
