package com.mm.android.cloud2.encrypt;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Video encryption of the device module: checks a device's encryption password and signs the
 * account in to video encryption; results go to the caller's Handler.
 */
public interface DMSSVideoEncryProvider extends IBaseProvider {

    void verifyEncryptionPassword(String sn, String password, Handler handler);

    void login(String mobile, String password, Handler handler);
}
