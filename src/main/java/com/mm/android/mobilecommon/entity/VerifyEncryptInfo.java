package com.mm.android.mobilecommon.entity;

/**
 * Answer to a device secret key check: whether the key was right and, if so, the access token
 * that authorises the next change.
 */
public class VerifyEncryptInfo {

    private boolean valid;
    private String accessToken;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
