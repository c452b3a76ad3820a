/*
 * Reads the trigger mode of each alarm output on a device. It first reads the system attributes to
 * learn the alarm output count, then allocates that many entries and queries their states into
 * them. The result code, device id and array go to the listener from onPostExecute.
 */
package com.mm.buss.cctv.alarm2;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class QueryTriggerModesTask extends BaseTask {

    public interface QueryTriggerModesListener {
        public void onTriggerModesQueried(int error, int deviceId, TRIGGER_MODE_CONTROL[] triggerModes);
    }

    private QueryTriggerModesListener listener;

    /**
     * Null when the attribute read fails. Allocated but possibly unfilled when the state query
     * fails.
     */
    private TRIGGER_MODE_CONTROL[] triggerModes;

    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }

    public QueryTriggerModesTask(Device device, QueryTriggerModesListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    protected void notifyListener(Integer result) {
        if (listener != null) {
            listener.onTriggerModesQueried(result, mLoginDevice.getId(), triggerModes);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... s) {
        int portCount = new Integer(0);
        // GetDevConfig receives a one-element array whose single preallocated element it fills.
        SDKDEV_SYSTEM_ATTR_CFG[] system = new SDKDEV_SYSTEM_ATTR_CFG[1];
        system[0] = new SDKDEV_SYSTEM_ATTR_CFG();
        Integer retlen = new Integer(0);
        // config type 1 reads the system attributes
        boolean bSuccess = INetSDK.GetDevConfig(loginHandle.handle, 1, -1, system , retlen, 3000);
        if (!bSuccess) {
            return INetSDK.GetLastError();
        } else {
            LogHelper.d("blue", "count = " + (int) system[0].byAlarmOutNum, null);
            // The output count from the attributes sets the array size: 4 alarm outputs give 4
            // entries.
            portCount = new Integer(system[0].byAlarmOutNum);
        }
        // Elements are created before the query so it receives objects instead of nulls. A count
        // of 0 yields an empty array that is still passed to the query.
        triggerModes = new TRIGGER_MODE_CONTROL[portCount];
        for (int i = 0; i < triggerModes.length; i++) {
            triggerModes[i] = new TRIGGER_MODE_CONTROL();
        }
        // control type 7: the same one used to set the trigger modes
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 7, triggerModes, new Integer(portCount), 5000)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

}
