/*
 * Declares one void request keyed by device type and sn, taking a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface DeviceInfoModel2 {

    public void requestDeviceInfo(int deviceType, String sn, Handler handler);
}
