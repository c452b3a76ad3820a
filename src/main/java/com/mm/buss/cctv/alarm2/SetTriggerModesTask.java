/*
 * Sends a caller-built array of trigger mode entries to the device in one IOControl call. It hands
 * the result code and that same array to the listener. It pairs with QueryTriggerModesTask, which
 * reads through the same control type.
 */
package com.mm.buss.cctv.alarm2;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetTriggerModesTask extends BaseTask {

    public interface SetTriggerModesListener {
        public void onTriggerModesSet(int error, TRIGGER_MODE_CONTROL[] obj);
    }

    private SetTriggerModesListener listener;

    /**
     * Kept by reference and passed back unchanged to the listener, so the caller receives its own
     * array whether or not the write succeeded.
     */
    private TRIGGER_MODE_CONTROL[] triggerModes;

    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }

    public SetTriggerModesTask(Device device, TRIGGER_MODE_CONTROL[] triggerModes, SetTriggerModesListener listener) {
        this.mLoginDevice = device;
        this.triggerModes = triggerModes;
        this.listener = listener;
    }

    protected void notifyListener(Integer result) {
        if (listener != null) {
            listener.onTriggerModesSet(result, triggerModes);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... s) {
        // control type 7: the same one used to query the trigger modes
        if(!INetSDK.IOControl(loginHandle.handle, 7, triggerModes)) {
            // The SDK's last error is the result on failure, and 0 otherwise.
            return INetSDK.GetLastError();
        }
        return 0;
    }
}
