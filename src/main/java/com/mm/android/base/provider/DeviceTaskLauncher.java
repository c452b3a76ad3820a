/*
 * Builds a ResetSecurityCodeTask for the given device serial with the caller's callback, then
 * starts it through execute().
 */
package com.mm.android.base.provider;

import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;

public class DeviceTaskLauncher {

    public static void runDeviceTask(ResetSecurityCodeTask.ResetCallback resetCallback, String deviceSerial, String appVersionName) {
        ResetSecurityCodeTask resetSafeCodeTask = new ResetSecurityCodeTask(resetCallback, deviceSerial, "DMSS");
        resetSafeCodeTask.execute();
    }
}
