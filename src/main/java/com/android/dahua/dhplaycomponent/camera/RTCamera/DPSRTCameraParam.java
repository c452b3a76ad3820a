/*
 * Serializable holder for a stream request identified by a camera id and a dpHandle string, with a
 * boolean encryption flag, a psk and a RealInfo object. Setters keep the references as passed, so
 * getRealInfo returns the same RealInfo object that was set, not a copy.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RealInfo;

import java.io.Serializable;

public class DPSRTCameraParam implements Serializable{
    private String cameraID;
    private String dpHandle;
    /**
     * This is false when setEncrypt is never called.
     */
    private boolean isEncrypt;
    private String psk;
    private RealInfo realInfo;

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraID() {
        return this.cameraID;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    public String getDpHandle() {
        return this.dpHandle;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public boolean isEncrypt() {
        return this.isEncrypt;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPsk() {
        return this.psk;
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    public RealInfo getRealInfo() {
        return this.realInfo;
    }
}
