/*
 * Serializable holder for playback through a handle: a handle string, camera ID, encryption switch
 * and key, and a PlayBackInfo. Each is stored and returned without checks.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.PlayBackInfo;

import java.io.Serializable;

public class DPSPBCameraParam implements Serializable {
    /**
     * Kept as a String and never parsed here, and it is null until setDpHandle is called.
     */
    private String dpHandle;
    private String cameraID;
    /**
     * 是否开启国密，默认为false
     */
    private boolean isEncrypt;
    /**
     * 国密保密密钥
     */
    private String psk;

    /**
     * Serialized along with the other fields, so whatever PlayBackInfo object is set here must be
     * serializable when this param is serialized.
     */
    private PlayBackInfo playBackInfo;

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraID() {
        return this.cameraID;
    }

    public void setDpHandle(String handle) {
        this.dpHandle = handle;
    }

    public String getDpHandle() {
        return this.dpHandle;
    }

    public void setEncrypt(boolean flag) {
        isEncrypt = flag;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Stored independently of isEncrypt, so setting a key does not turn encryption on.
     */
    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPsk() {
        return psk;
    }

    public void setPlayBackInfo(PlayBackInfo info) {
        this.playBackInfo = info;
    }

    public PlayBackInfo getPlayBackInfo() {
        return this.playBackInfo;
    }
}
