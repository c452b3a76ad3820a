package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/**
 * The Wi-Fi network a device is connected to: its SSID, signal intensity and strength text, and
 * whether the link is up.
 */
public class CurWifiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String SSID;
    private int intensity;
    private String sigStrength;
    private boolean linkEnable;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }
}
