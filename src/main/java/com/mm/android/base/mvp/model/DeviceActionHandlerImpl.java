/*
 * Forwards each execute call unchanged to DeviceTaskLauncher.runDeviceTask, passing the callback,
 * device serial and channel id.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.base.provider.DeviceTaskLauncher;
import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;

/**
 * Default implementation wrapping DeviceTaskLauncher.
 */
public class DeviceActionHandlerImpl implements DeviceActionHandler {

    @Override
    public void execute(ResetSecurityCodeTask.ResetCallback callback, String deviceSn, String channelId) {
        DeviceTaskLauncher.runDeviceTask(callback, deviceSn, channelId);
    }
}
