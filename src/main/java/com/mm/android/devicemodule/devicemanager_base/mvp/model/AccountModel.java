/*
 * Declares the asynchronous account operations on a device (add, delete, verify), each reporting
 * to the given Handler instead of returning.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

public interface AccountModel {

    public void addAccount(UniAccountUniversalInfo uniAccount, Handler handler);

    public void deleteAccount(UniAccountUniversalInfo uniAccount, Handler handler);

    public void verifyAccount(String deviceId, String modifyAccount, String password, Handler handler);
}
