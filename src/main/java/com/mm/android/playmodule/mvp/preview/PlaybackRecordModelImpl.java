/*
 * Recorded-video operations for playback, each run as a background task on the inherited rxThread
 * that reports to a caller's Handler. checkBackupRights and queryRecordStatus log in through
 * LoginSubscriber and then query the device with the handle they receive. downloadByTime gets its
 * own login handle, starts an INetSDK download and records a task name in the shared
 * FileDownloadCallback. waitForStop and setStopFlag coordinate through the volatile stopFlag: one
 * thread sets the flag, another clears it, and the waiting task polls it.
 */
package com.mm.android.playmodule.mvp.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORD_STATUS;
import com.company.NetSDK.NET_TIME;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.LoginSubscriber;
import com.mm.android.playmodule.dipatcher.FileDownloadCallback;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

public class PlaybackRecordModelImpl extends PlayModelImpl implements PlaybackRecordModel
{
    /**
     * Read and written from different threads; volatile so the waiting loop sees each change.
     */
    volatile boolean stopFlag = false;

    @Override
    public void checkBackupRights(final WindowInfo mWindowInfo, final Handler handler)
    {

        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, mWindowInfo)
        {
            @Override
            public void onLoginResult(int errorCode, long loginHandle)
            {
                Device device = PlayHelper.resolveDevice(mWindowInfo);

                if (device == null)
                {
                    // An unresolvable device is reported as what=2 with -1, and no rights query is
                    // made.
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }

                IN_QueryRights inQueryRights = new IN_QueryRights();
                inQueryRights.nUserName = device.getUserName();
                // The device's own user name is checked for the two rights "AuthBackup" and
                // "Backup".
                inQueryRights.rights = new String[]{"AuthBackup", "Backup"};
                OUT_QueryRights outQueryRights = new OUT_QueryRights();
                boolean isSuccess = CommonConfigServer.instance().queryRightList(loginHandle, inQueryRights, outQueryRights);
                // The -7777 error code is checked before isSuccess, so it posts 7003 even when the
                // query reported success. Otherwise a failed query posts 7001 and a successful one
                // posts 7002, all with what=1.
                if (outQueryRights.nErrorCode == -7777)
                {
                    handler.obtainMessage(1, 7003).sendToTarget();
                }
                else if (!isSuccess)
                {
                    handler.obtainMessage(1, 7001).sendToTarget();
                }
                else
                {
                    handler.obtainMessage(1, 7002).sendToTarget();
                }
            }
        };
        rxThread.createThread(loginSubscriber);
    }

    @Override
    public void downloadByTime(final WindowInfo windowInfo, final int channel, final NET_TIME startTime, final NET_TIME endTime, final String filename, final Handler handler)
    {
        BaseRxOnSubscribe mBaseRxOnSubscribe = new BaseRxOnSubscribe(handler)
        {
            @Override
            public void doTask()
            {
                Device device = PlayHelper.resolveDevice(windowInfo);
                if (device == null)
                {
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }

                FileDownloadCallback downloadCallback = FileDownloadCallback.getInstance();

                // A handle of 0 is reported as what=2 together with INetSDK's last error code, and
                // the download is never started.
                long loginHandle = getLoginHandle4(device);
                if (loginHandle == 0)
                {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    return;
                }
                // The window index is passed as the second argument. The parameter named channel
                // here is the one the interface calls streamType.
                final long downloadId = INetSDK.DownloadByTimeEx2(loginHandle, windowInfo.getIndex(), channel, startTime, endTime, filename, downloadCallback, downloadCallback, -1, null);
                if (downloadId != 0)
                {
                    // The task name is the file name without its folder or extension. For example,
                    // "/rec/clip.dav" becomes "clip". The name must contain a '.' after its last
                    // '/', or substring throws.
                    downloadCallback.getTaskNames().put(downloadId, filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf(".")));
                    System.out.println(downloadCallback.getTaskNames().toString());
                }

                // Only whether the download started is posted: 1 for any id other than 0, 0 for
                // failure.
                handler.obtainMessage(1, downloadId != 0 ? 1 : 0).sendToTarget();
            }
        };
        rxThread.createThread(mBaseRxOnSubscribe);
    }

    @Override
    public void waitForStop(final Handler handler)
    {
        // The flag is set on the caller's thread before the task starts, so the loop cannot miss
        // it. Another thread ends the wait by calling setStopFlag(false).
        stopFlag = true;
        BaseRxOnSubscribe mBaseRxOnSubscribe = new BaseRxOnSubscribe(handler)
        {
            @Override
            public void doTask()
            {
                int waitTime = 0;
                // The loop polls once a second for at most 10 ticks. If the flag is cleared after
                // 3.5 seconds, the loop exits with waitTime 4 and posts true. An interrupt skips
                // the increment, so it lengthens the wait.
                while (stopFlag && waitTime < 10)
                {
                    try
                    {
                        Thread.sleep(1000);
                        waitTime++;
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Success means the flag cleared within the limit. If it clears during the tenth
                // sleep, waitTime reaches 10 and false is posted.
                boolean result = waitTime < 10;
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(mBaseRxOnSubscribe);
    }

    @Override
    public void setStopFlag(boolean flag)
    {
        stopFlag = flag;
    }

    @Override
    public int getPlaybackMaxWindowIndex()
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Returns 0 when no playback window has been saved.
        return shared.getInt("playbackmaxwindowIndex", 0);
    }

    /**
     * Wraps the device in a new WindowInfo so that LoginSubscriber can log in. The day parameter
     * is not used, and the query always starts at the first day of the month.
     */
    public void queryRecordStatus(final Device device, final int channel, final int year, final int month, int
            day, final Handler handler)
    {
        WindowInfo windowInfo = new WindowInfo();
        windowInfo.setDevice(device);
        LoginSubscriber mLoginSubscriber = new LoginSubscriber(handler, windowInfo)
        {
            @Override
            public void onLoginResult(int errorId, long loginHandle) throws BusinessException
            {
                NET_TIME startTime = TimeUtils.toNetTime(year, month, 1, 0, 0, 0);
                NET_RECORD_STATUS recordStatus = new NET_RECORD_STATUS();
                boolean resultRecord = INetSDK.QueryRecordStatus(loginHandle, channel, 0, startTime, null, recordStatus, 5000);
                if (resultRecord)
                {
                    boolean[] recordArray = new boolean[recordStatus.flag.length];
                    for (int i = 0; i < recordStatus.flag.length; i++)
                    {
                        // Each flag equal to 1 becomes true and any other value becomes false,
                        // giving one boolean per entry of the device's array.
                        recordArray[i] = recordStatus.flag[i] == 1 ? true : false;
                    }
                    handler.obtainMessage(1, recordArray).sendToTarget();
                }
                else
                {
                    // A failed query posts what=2 with INetSDK's last error code instead of an
                    // array.
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        rxThread.createThread(mLoginSubscriber);
    }

    /**
     * Asks the SaaS provider for the month's recorded days, using the device IP and the channel id
     * as a string, and posts the boolean[] with what=1. The day parameter is not used.
     */
    public void searchRecordFiles(final Device device, final int channelId, final int year, final int month, int
            day, final Handler handler)
    {
        BaseRxOnSubscribe mBaseRxOnSubscribe = new BaseRxOnSubscribe(handler)
        {
            @Override
            public void doTask() throws BusinessException
            {
                boolean[] recordArray = ProviderFactory.getSaasProvider().queryRecordDays(device.getIp(), String.valueOf(channelId), year, month, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                handler.obtainMessage(1, recordArray).sendToTarget();
            }
        };
        rxThread.createThread(mBaseRxOnSubscribe);
    }
}
