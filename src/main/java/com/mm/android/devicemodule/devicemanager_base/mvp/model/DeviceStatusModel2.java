/*
 * Holds a Device and starts a status query whose result goes to the given Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface DeviceStatusModel2 {
    void queryStatus(Handler handler);
    void setDevice(Device device);
    Device getDevice();
}
