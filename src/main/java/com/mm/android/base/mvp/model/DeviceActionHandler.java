package com.mm.android.base.mvp.model;

import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;

/**
 * Interface for invoking device business tasks.
 */
public interface DeviceActionHandler {

    /**
     * Starts the reset task for a device serial and channel, which reports through the callback.
     */
    void execute(ResetSecurityCodeTask.ResetCallback callback, String deviceSn, String channelId);
}
