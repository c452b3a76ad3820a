/*
 * Loads several device capability values on a background thread and hands them to a callback on
 * the UI thread. doInBackground gets a login handle for the device, then runs four independent
 * queries in parallel on a four-thread pool. Each query writes its own fields of this object and
 * counts down a shared latch, and the method waits for all four before returning. onPostExecute
 * then calls releaseAndDeliver, which releases the login by device id and passes the error code
 * and the collected values to the callback. A failed query leaves its fields at their starting
 * zero, false or empty values.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.os.AsyncTask;
import android.os.Process;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteConfigTask extends AsyncTask<String, Integer, Integer> {

    public static interface RemoteConfigCallback {
        public void onConfigLoaded(int nErrCode,int ioCount,boolean hasFlashLight,
                                   int exAlarmInCount,int exAlarmOutCount,
                                   ArrayList<Integer> alarmInChannels, ArrayList<Integer> alarmOutChannels);
    }

    /**
     * These result fields are written by the worker threads and are read in releaseAndDeliver only
     * after the latch has released.
     */
    private int ioCount = 0;
    private int exAlarmInCount = 0;
    private int exAlarmOutCount = 0;
    private ArrayList<Integer> alarmInChannels = new ArrayList<Integer>();
    private ArrayList<Integer> alarmOutChannels = new ArrayList<Integer>();
    private boolean hasFlashLight = false;

    private RemoteConfigCallback callback;
    private Device device;
    /**
     * The count must equal the number of runnables submitted below, because await returns only
     * after that many countDown calls.
     */
    private final CountDownLatch taskLatch = new CountDownLatch(4);   // gate in all sub tasks
    /**
     * The pool is shut down at the end of doInBackground, so its threads end after the task finishes.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);

    public RemoteConfigTask(Device device, RemoteConfigCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    // load remote config.  execute in worker thread.
    @Override
    protected Integer doInBackground(String... params) {
        int nErrCode = 0;
        // do/while(false) runs once and lets a failed login break straight out to the pool
        // shutdown and the return.
        do {
            // login
            LogHelper.d("remotecfg", "remote config login start", null);
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
            final long handle = loginHandle.handle;
            // A zero handle means the login failed. The result is the handle's own error code when
            // it is nonzero, otherwise -1.
            if (0 == handle) {
                nErrCode = -1;
                if (loginHandle.errorCode != 0) {
                    nErrCode = loginHandle.errorCode;
                }
                break;
            }
            LogHelper.d("remotecfg", "remote config login over", null);

            // query ioStatus
            Runnable trQueryIOStatus = new Runnable() {
                @Override
                public void run() {
                    try {
                        LogHelper.d("remotecfg", "remote config queryIOStatus start", null);
                        OUT_QueryIOControl qioCtrl = new OUT_QueryIOControl();
                        // A failed query sets ioCount to 0 explicitly.
                        if(CommonConfigServer.instance().queryIOStatus(handle, 1, qioCtrl)) {
                            ioCount = qioCtrl.nIOCount;
                        }
                        else {
                            ioCount = 0;
                        }
                        LogHelper.d("remotecfg", "remote config queryIOStatus over", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Counting down in finally releases the waiting thread even if the query
                        // throws.
                        taskLatch.countDown();
                    }
                }
            };

            // query device state
            Runnable trQueryDevState = new Runnable() {

                @Override
                public void run() {
                    try {
                        // Raises the priority of the pool thread that runs this query.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                        LogHelper.d("remotecfg", "remote config QueryDevState start", null);
                        NET_EXALARMCHANNELS info = new NET_EXALARMCHANNELS(64,24);
                        if (INetSDK.QueryDevState(handle, 341, info, 5000)) {
                            // The counts are capped at the 64 and 24 passed to the constructor,
                            // e.g. a reported 70 inputs becomes 64.
                            exAlarmInCount = info.nRetExAlarmInCount > 64?64:info.nRetExAlarmInCount;
                            exAlarmOutCount = info.nRetExAlarmOutCount > 24?24:info.nRetExAlarmOutCount;
                            LogHelper.d("remotecfg", "remote config QueryDevState success", null);
                        }
                        else
                        {
                            // Only the low 16 bits of the last error are logged.
                            LogHelper.d("remotecfg", "remote config QueryDevState failed, errorcode = "+(INetSDK.GetLastError()&0xFFFF), null);
                        }
                        LogHelper.d("remotecfg", "remote config QueryDevState over", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        taskLatch.countDown();
                    }
                }
            };

            // ex alarm boxs
            Runnable trNewSystemInfo1 = new Runnable() {

                @Override
                public void run() {
                    try {
                        LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 start", null);
                        // Queries boxes 0 to 3. Box i numbers its inputs from i * 16 and its
                        // outputs from i * 6. E.g. box 1 with three inputs and two outputs adds
                        // 16, 17, 18 and 6, 7.
                        for (int i = 0; i < 4; i ++) {
                            CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
                            char[] szOutBuffer = new char[1024];
                            Integer error = new Integer(0);
                            // A box whose query or parse fails adds no channels, and the loop
                            // moves on to the next box.
                            if (INetSDK.QueryNewSystemInfo(handle, "alarm.getExAlarmBoxCaps", i, szOutBuffer, error, 5000)) {
                                if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", szOutBuffer, info, null)) {
                                    for (int j = 0; j < info.nAlarmInCount; j ++) {
                                        alarmInChannels.add(j + i * 16);
                                    }
                                    for (int j = 0; j < info.nAlarmOutCount; j ++) {
                                        alarmOutChannels.add(j + i * 6);
                                    }
                                    LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 ParseData success, i="+i, null);
                                }
                                else
                                {
                                    LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 ParseData failed, errorcode = "+INetSDK.GetLastError()+" i="+i, null);
                                }
                            }
                            else
                            {
                                LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 failed, errorcode = "+(INetSDK.GetLastError()&0xFFFF)+" i="+i, null);
                            }
                        }
                        LogHelper.d("remotecfg", "remote config QueryNewSystemInfo1 over", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        taskLatch.countDown();
                    }
                }
            };

            // alarm caps (flash light)
            Runnable trNewSystemInfo2 = new Runnable() {

                @Override
                public void run() {
                    try {
                        LogHelper.d("remotecfg", "remote config QueryNewSystemInfo2 start", null);
                        IN_GetNewDevConfig input = new IN_GetNewDevConfig();
                        input.nChannelID = 0;
                        input.nStrCommand = "alarm.getAlarmCaps";
                        OUT_GetNewDevConfig output = new OUT_GetNewDevConfig();
                        output.outData = new CFG_CAP_ALARM_INFO();

                        if(CommonConfigServer.instance().queryNewSystemInfo(handle, input, output)) {
                            CFG_CAP_ALARM_INFO cfg = (CFG_CAP_ALARM_INFO) output.outData;
                            // hasFlashLight stays false unless this query succeeds.
                            hasFlashLight = cfg.bFlashLight;
                        }
                        LogHelper.d("remotecfg", "remote config QueryNewSystemInfo2 over", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        taskLatch.countDown();
                    }
                }
            };

            // The order of submission does not matter: the four queries run at the same time on
            // separate pool threads.
            executor.execute(trQueryDevState);
            executor.execute(trQueryIOStatus);
            executor.execute(trNewSystemInfo1);
            executor.execute(trNewSystemInfo2);

            try {
                // An interrupted wait is only printed, and the method goes on with whatever fields
                // have been set so far.
                taskLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogHelper.d("remotecfg", "remote config login over", null);
        } while (false); // end of do

        // Reached on both the success path and the failed-login path.
        executor.shutdown();
        return nErrCode;
    }

    // deliver result in UI thread
    @Override
    protected void onPostExecute(Integer result) {
        releaseAndDeliver(result);
    }

    protected void releaseAndDeliver(Integer result) {
        // The login is released on every result, including a failed login, before the callback
        // runs.
        LoginManager.instance().release(String.valueOf(device.getId()));

        // With a null callback, only the login release happens.
        if (callback != null) {
            callback.onConfigLoaded(result, ioCount, hasFlashLight, exAlarmInCount, exAlarmOutCount,
                    alarmInChannels, alarmOutChannels);
        }
    }
}
