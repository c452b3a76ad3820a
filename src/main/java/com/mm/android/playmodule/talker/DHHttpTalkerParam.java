/*
 * Plain holder of the settings for an HTTP talk session: URL, user name and `pwd`, an encryption
 * flag with `psk`, shared-link mode, handle key, auth value, TLS flag, extra device info and a
 * request id. Nothing is checked, so unset fields keep Java defaults (null, false, 0).
 */
package com.mm.android.playmodule.talker;

public class DHHttpTalkerParam {
    private String httpURL;
    private String userName;
    private String pwd;
    private boolean isEncrypt;
    private String psk;
    private int sharedLinkMode;
    private String handleKey;
    /**
     * An int rather than a boolean; any value is stored and returned unchanged.
     */
    private int isAuth;
    private boolean isTls;
    /**
     * Uses the same `RTSPExtInfo` type that `RTSPTalkerParam` carries for its device details.
     */
    private RTSPExtInfo httpExtInfo;
    private String requestId;

    public String getHttpURL() {
        return httpURL;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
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

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public RTSPExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setHttpExtInfo(RTSPExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
