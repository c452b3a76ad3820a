package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import java.io.Serializable;

/**
 * Talk to a cloud device: the account token, the device and the key of its encrypted stream.
 * The field names are the JSON keys AudioTalker reads.
 */
public class LCOpenTalkParam implements Serializable {
    private String token;
    private String deviceID;
    private String encryptKey;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
