/*
 * Writes a caller-supplied array of alarm control states to the device in one IOControl call. It
 * then reports the result code, along with that same array, to the listener.
 */
package com.mm.buss.cctv.alarm2;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmControlsTask extends BaseTask {

    public interface SetAlarmControlsListener {
        public void onAlarmControlsSet(int error, ALARM_CONTROL[] obj);
    }

    private SetAlarmControlsListener listener;

    /**
     * Stored by reference, so the listener gets back the exact array the caller passed in,
     * whatever the outcome.
     */
    private ALARM_CONTROL[] controls;

    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }

    public SetAlarmControlsTask(Device device, ALARM_CONTROL[] controls, SetAlarmControlsListener listener) {
        this.mLoginDevice = device;
        this.controls = controls;
        this.listener = listener;
    }

    protected void notifyListener(Integer result) {
        if (listener != null) {
            listener.onAlarmControlsSet(result, controls);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... s) {
        // control type 2: the same one used to query the alarm controls
        if (!INetSDK.IOControl(loginHandle.handle, 2, controls)) {
            // On failure the SDK's last error becomes the result; otherwise the task returns 0.
            return INetSDK.GetLastError();
        }
        return 0;
    }

}
