/*
 * Writes a caller-supplied arm schedule to the device with INetSDK.SetConfig and reports 0 or the
 * SDK's last error to a listener.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ArmScheduleSetTask
extends BaseTask {
    private NET_CFG_ARMSCHEDULE_INFO armSchedule;
    private ArmScheduleSetListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public ArmScheduleSetTask(Device device, ArmScheduleSetListener armScheduleSetListener, NET_CFG_ARMSCHEDULE_INFO armSchedule) {
        this.mLoginDevice = device;
        this.listener = armScheduleSetListener;
        // Kept by reference, so the change doTask makes lands on the caller's object.
        this.armSchedule = armSchedule;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        // Sets bEnable on the caller's object before sending, so the schedule is written as
        // enabled whatever the flag was before.
        this.armSchedule.bEnable = true;
        if (INetSDK.SetConfig(loginHandle.handle, 2600, -1, this.armSchedule, 5000, null, null)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue());
        }
    }

    public static interface ArmScheduleSetListener {
        public void onResult(int result);
    }
}
