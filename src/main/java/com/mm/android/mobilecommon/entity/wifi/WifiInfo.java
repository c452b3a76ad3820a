/*
 * Plain Serializable holder of one scanned network: callers fill it through its setters and read
 * it through its getters, and it has no behaviour of its own.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/**
 * A Wi-Fi network a device can see: SSID, BSSID, signal intensity, authentication ("OPEN" for
 * none) and status.
 */
public class WifiInfo implements Serializable {

    /**
     * Kept fixed so that a serialized copy still reads back while the fields stay compatible;
     * change it only when older serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String SSID;
    private String BSSID;
    private int intensity;
    private String auth;
    private String status;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
