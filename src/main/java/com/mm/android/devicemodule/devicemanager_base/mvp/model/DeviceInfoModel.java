/*
 * Declares two handler-based queries, one for a device channel's info and one for device detail.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface DeviceInfoModel {

    public void getDeviceInfo(String deviceCode, int channelId, Handler handler);

    public void getDeviceDetail(String deviceId, Handler handler);
}
