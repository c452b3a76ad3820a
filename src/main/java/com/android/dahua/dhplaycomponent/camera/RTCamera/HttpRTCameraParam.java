/*
 * Extends the empty BaseCameraParam, which makes it Serializable, to carry settings for an HTTP
 * stream: the URL, encryption flag and key, user name and password, shared link mode, handle key,
 * an auth flag, a request id, a TLS choice and an HttpExtInfo object. Each accessor stores or
 * returns one field as given.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

public class HttpRTCameraParam extends BaseCameraParam{
    private String httpURL;//http url
    private boolean isEncrypt; //是否加密
    private String psk; //密钥
    private String userName;//默认的数据服务工具名
    private String pwd;//默认的数据服务工具密码
    private int sharedLinkMode;
    private String handleKey;
    /**
     * isAuth is an int, unlike the boolean isEncrypt and isTls, and it is 0 if never set.
     */
    private int isAuth;
    private String requestId;
    private boolean isTls;//是否使用 TLS 方式连接数据服务工具
    /**
     * The HttpExtInfo reference is kept as passed, not copied, and it stays null until
     * setHttpExtInfo runs.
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
        return this.isAuth;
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

    /**
     * The requestId accessors come last but work like the rest, and requestId is null until it is
     * set.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
