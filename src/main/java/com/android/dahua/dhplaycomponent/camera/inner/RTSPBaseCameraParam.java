/*
 * Base of the RTSP camera parameters: subclasses inherit these fields with their getters and
 * setters. Values are stored as given, with no checks. Because the class is Serializable, the
 * whole set travels with the object, account and key included.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

import java.io.Serializable;

/**
 * What an RTSP stream needs: the address (or the device reached through the ext info), the
 * account, and the key of an encrypted stream.
 */
public class RTSPBaseCameraParam implements Serializable {
    private String rtspURL;
    private String userName;
    private String pwd;
    /**
     * Set apart from psk. The class never links this flag to whether a key is present.
     */
    private boolean isEncrypt;
    private String psk;
    /**
     * Kept next to rtspURL. Nothing here chooses between the two, so both may be set at once.
     */
    private RtspExtInfo rtspExtInfo;
    /**
     * A caller-chosen id carried with the parameters; no code in this class reads it.
     */
    private String requestId;

    public String getRtspURL() {
        return rtspURL;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
