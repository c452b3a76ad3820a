/*
 * Declares relating and unrelating a device channel under a Device.RelateType, and relating by a
 * bind code and id; all three are void and take a Handler, and the two relate calls also carry a
 * pushMsg value.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface DeviceRelateModel {
    /**
     * relate device
     */
    void relateDevice(Device.RelateType type, String deviceid, int channelId, int pushMsg, Handler handler);

    /**
     * unrelate device
     */
    void unrelateDevice(String deviceid, int channelId, Device.RelateType type, Handler handler);

    /**
     * relate device by code
     */
    void relateDeviceByCode(String bindCode, int bindId, int pushMsg, Device.RelateType type, Handler handler);
}
