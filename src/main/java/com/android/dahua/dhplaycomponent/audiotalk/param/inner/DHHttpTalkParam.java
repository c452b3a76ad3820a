/*
 * Mutable holder for an HTTP talk session. It keeps the URL, an encryption flag with a pre-shared
 * key, a shared-link mode, a user name and password, a handle key, an auth setting, a TLS flag and
 * extra HTTP info. Setters store values as given without checks, so booleans default to false,
 * ints to 0 and references to null.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

/**
 * http对讲实体参数
 */
public class DHHttpTalkParam {
    private String httpURL;
    private boolean isEncrypt;
    private String psk;
    private int sharedLinkMode;
    private String userName;
    private String pwd;
    private String handleKey;
    /**
     * isAuth is an int while isEncrypt and isTls are booleans, so it is read through getIsAuth
     * rather than an is-prefixed getter.
     */
    private int isAuth;
    private boolean isTls;
    /**
     * Held by reference, because the setter stores the given object itself, so later changes to
     * that object show through getHttpExtInfo.
     */
    private HttpExtInfo httpExtInfo;

    public String getHttpURL() {
        return httpURL;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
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

    public HttpExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }
}
