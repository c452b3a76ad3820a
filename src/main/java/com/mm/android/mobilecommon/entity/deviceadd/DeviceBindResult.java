package com.mm.android.mobilecommon.entity.deviceadd;

/**
 * What the server answers to a device bind. bindStatus is one of DeviceAddInfo.BindStatus's
 * names; serviceTime is in days ("-1" for no limit).
 */
public class DeviceBindResult {

    private String bindStatus;
    private String deviceName;
    private String userAccount;
    private String recordSaveDays;
    private String streamType;
    private String serviceTime;

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
