package com.mm.buss.commonmodule.device;

/**
 * One Wi-Fi access point seen by a device during a scan: SSID, signal quality, the app's encryption
 * type index (see WlanScanTask.toEncryptionType) and the SDK's raw auth mode and algorithm.
 */
public class WlanInfo {

    private String wlanSSID;
    private int wlanQuality;
    private int wlanEncry;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    public void setWlanEncry(int wlanEncry) {
        this.wlanEncry = wlanEncry;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }
}
