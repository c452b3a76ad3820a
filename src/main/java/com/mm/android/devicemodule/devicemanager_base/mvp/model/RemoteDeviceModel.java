/*
 * Declares two device requests, verification and enabling, whose results are posted through a
 * Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface RemoteDeviceModel {
    void verifyDevice(String serial, String verifyCode, Handler handler);

    void setDeviceEnabled(String currentVersion, String deviceId, boolean enable, Handler handler);
}
