/*
 * Plain holder of the settings for an RTSP talk session: stream URL, encryption flag with `psk`,
 * device details in `RTSPExtInfo`, user name, `pwd` and a request id. Values are stored as given,
 * with no checks.
 */
package com.mm.android.playmodule.talker;

public class RTSPTalkerParam {
    private String rtspURL;
    private boolean isEncrypt;
    private String psk;
    /**
     * Null until set, and the object is held by reference, so later changes to it show through
     * this getter.
     */
    private RTSPExtInfo rtspExtInfo;
    private String userName;
    private String pwd;
    private String requestId;

    public String getRtspURL() {
        return rtspURL;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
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

    public RTSPExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
