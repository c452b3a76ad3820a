/*
 * Reads the arm schedule from the device with INetSDK.GetConfig and logs its enable flag and each
 * time section. It then hands the result code and the schedule object to a listener. doTask
 * allocates a new schedule object on every run, and notifyResult passes that same object on.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ArmScheduleQueryTask
extends BaseTask {
    /**
     * Null until doTask runs; after a failure the listener still gets the newly allocated object,
     * so check result before using it.
     */
    private NET_CFG_ARMSCHEDULE_INFO armSchedule;
    private ArmScheduleQueryListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public ArmScheduleQueryTask(Device device, ArmScheduleQueryListener armScheduleQueryListener) {
        this.mLoginDevice = device;
        this.listener = armScheduleQueryListener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        this.armSchedule = new NET_CFG_ARMSCHEDULE_INFO();
        if (INetSDK.GetConfig(loginHandle.handle, 2600, -1, this.armSchedule, 5000, null)) {
            LogHelper.i("nxw", "bEnable \uff1a" + this.armSchedule.bEnable, null);
            // Walks 8 rows of 6 sections each, 48 entries in all, so stuTimeSection must be at
            // least that large or this logging loop throws.
            for (int i = 0; i < 8; ++i) {
                for (int j = 0; j < 6; ++j) {
                    LogHelper.i("nxw", this.armSchedule.stuTimeSection[i][j].iBeginHour + ":" + this.armSchedule.stuTimeSection[i][j].iBeginMin + ":" + this.armSchedule.stuTimeSection[i][j].iBeginSec + "-" + this.armSchedule.stuTimeSection[i][j].iEndHour + ":" + this.armSchedule.stuTimeSection[i][j].iEndMin + ":" + this.armSchedule.stuTimeSection[i][j].iEndSec + " bEnable:" + this.armSchedule.stuTimeSection[i][j].bEnable, null);
                }
            }
            return 0;
        }
        // GetLastError is called once for this log line and again for the return value.
        LogHelper.i("nxw", "Get Faile" + INetSDK.GetLastError(), null);
        return INetSDK.GetLastError();
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue(), this.armSchedule);
        }
    }

    public static interface ArmScheduleQueryListener {
        public void onResult(int result, NET_CFG_ARMSCHEDULE_INFO armSchedule);
    }
}
