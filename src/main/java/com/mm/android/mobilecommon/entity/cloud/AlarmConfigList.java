package com.mm.android.mobilecommon.entity.cloud;

/**
 * A device whose alarm configuration is asked for: its id and the configuration name
 * ("push-" + serial number). Read by field when the request is built.
 */
public class AlarmConfigList {

    public String deviceId;
    public String name;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
