/*
 * Reads the "Alarm" configuration for one channel from a logged-in device through
 * CommonConfigServer and reports the outcome to a listener. The caller supplies outData, and
 * doTask hands it to the server inside OUT_GetNewDevConfig. The same object is then passed back in
 * onResult, so it holds whatever the server wrote.
 */
package com.mm.buss.devicetask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmConfigQueryTask
extends BaseTask {
    private AlarmConfigQueryListener listener;
    private int nChannelID;
    private Object outData;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public AlarmConfigQueryTask(Device device, int channelId, Object outData, AlarmConfigQueryListener alarmConfigQueryListener) {
        this.nChannelID = channelId;
        this.mLoginDevice = device;
        this.outData = outData;
        this.listener = alarmConfigQueryListener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        IN_GetNewDevConfig inConfig = new IN_GetNewDevConfig();
        inConfig.nChannelID = this.nChannelID;
        inConfig.nStrCommand = "Alarm";
        OUT_GetNewDevConfig outConfig = new OUT_GetNewDevConfig();
        outConfig.outData = this.outData;
        // Success returns 0; on failure the code the server left in outConfig.nErrorCode is
        // returned instead.
        if (CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inConfig, outConfig)) {
            return 0;
        }
        return outConfig.nErrorCode;
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            // The listener gets outData on failure too, so check result before reading it.
            this.listener.onResult(value.intValue(), this.outData);
        }
    }

    public static interface AlarmConfigQueryListener {
        public void onResult(int result, Object outData);
    }
}
