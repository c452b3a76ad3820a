package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/**
 * Result of a Wi-Fi quality check: connection delay in ms, and upload and download speed in
 * bytes per second. Passed to the result page in its arguments.
 */
public class WifiCheckInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int connSpeed;
    private double upLoadSpeed;
    private double downLoadSpeed;

    public WifiCheckInfo(int connSpeed, double upLoadSpeed, double downLoadSpeed) {
        this.connSpeed = connSpeed;
        this.upLoadSpeed = upLoadSpeed;
        this.downLoadSpeed = downLoadSpeed;
    }

    public int getConnSpeed() {
        return connSpeed;
    }

    public double getUpLoadSpeed() {
        return upLoadSpeed;
    }

    public double getDownLoadSpeed() {
        return downLoadSpeed;
    }
}
