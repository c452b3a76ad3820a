/*
 * Extends BaseCameraParam with settings for playback from an HTTP address: login credentials,
 * encryption switch and key, offset, speed, direction, link sharing mode, clip key, auth mode, TLS
 * and extension info. Each accessor pair stores and returns one field without checks or
 * conversion.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.RTCamera.BaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

public class HttpPBCameraParam extends BaseCameraParam {
    /**
     * http地址
     */
    private String httpURL;
    /**
     * 是否开启国密，默认为false
     */
    private boolean isEncrypt;
    /**
     * 国密保密密钥
     */
    private String psk;
    /**
     * 设备登录用户名
     */
    private String userName;
    /**
     * 设备登陆密码
     */
    private String pwd;
    /**
     * 偏移时间
     */
    private int offsetTime;
    /**
     * 是否倒放
     */
    private boolean isReverse;
    /**
     * 回放速度
     */
    private int speed;
    /**
     * 共享链路模式
     */
    private int sharedLinkMode;
    /**
     * 剪辑的 handleKey 值
     */
    private String handleKey;
    /** 拉流鉴权模式*/
    private int isAuth;

    /**
     * 是否ssl方式传输
     */
    private boolean isTls;

    /** 扩展信息*/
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

    /**
     * Stored as the given String and returned as-is by getPwd, with no encoding applied here.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    /**
     * offsetTime and speed are plain ints with no range check, and both default to 0 until set.
     */
    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public boolean isReverse() {
        return isReverse;
    }

    /**
     * Stored separately from speed, and nothing in this class combines direction and speed into
     * one value.
     */
    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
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

    /**
     * An int, not a boolean, so any value is kept, defaulting to 0.
     */
    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    /**
     * Stored independently of isEncrypt and psk, so setting one does not change the others.
     */
    public void setTls(boolean tls) {
        isTls = tls;
    }

    public HttpExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    /**
     * The reference is kept as given and is null until set.
     */
    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }
}
