package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

/**
 * An account a device is shared with: the device serial, the account name and its user id.
 */
public class SharedAccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceSN;
    private String toAccount;
    private String userId;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
