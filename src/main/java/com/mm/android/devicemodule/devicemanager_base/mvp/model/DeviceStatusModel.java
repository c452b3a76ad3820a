/*
 * Declares one device status query whose answer comes through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface DeviceStatusModel {
    public void getDeviceStatus(String deviceId, Handler handler);
}
