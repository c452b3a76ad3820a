/*
 * Background task that queries a device's alarm input and output states through INetSDK, then
 * loads the channel's alarm configuration. In onPostExecute it hands the result code, login
 * handle, both states and the config to the callback.
 */
package com.mm.buss.cctv.alarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Suppresses the lint warning about the new Integer constructors used below.
 */
@SuppressLint("UseValueOf")
public class AlarmStateTask extends BaseTask {

    public interface AlarmStateCallback {
        public void onAlarmState(int result, LoginHandle handle, Integer ioAlarmInStates, Integer ioAlarmOutStates, CFG_NETALARMIN_INFO alarmInInfo);
    }

    private AlarmStateCallback callback;

    private CFG_NETALARMIN_INFO alarmInfo;
    private Integer alarmInState;
    private Integer alarmOutState;
    private int channel;
    private LoginHandle loginHandle;

    public AlarmStateTask(Device aDevice, int channel, AlarmStateCallback callback) {
        this.mLoginDevice = aDevice;
        this.channel = channel;
        this.callback = callback;
        // Created up front so the callback always receives non-null objects, even when a step
        // fails.
        alarmInfo = new CFG_NETALARMIN_INFO();
        alarmInState = new Integer(0);
        alarmOutState = new Integer(0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected void notifyResult(Integer result) {
        if (callback != null)
            callback.onAlarmState(result, loginHandle, alarmInState, alarmOutState, alarmInfo);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... args) {
        // Kept so notifyResult can return the handle that the base task logged in with.
        this.loginHandle = loginHandle;
        // 1: alarm input state, 2: alarm output state
        if(!INetSDK.QueryIOControlState(loginHandle.handle, 1, null, alarmInState, 5000)){
            return INetSDK.GetLastError();
        }
        // The boolean result is ignored, so a failed output query does not stop the config load.
        INetSDK.QueryIOControlState(loginHandle.handle, 2, null, alarmOutState, 5000);

        // The loader performs its own login and release, separate from loginHandle. Its 0 or error
        // code becomes the task result.
        return AlarmConfigLoader.getInstance().getAlarmConfig(alarmInfo, mLoginDevice, channel);
    }
}
