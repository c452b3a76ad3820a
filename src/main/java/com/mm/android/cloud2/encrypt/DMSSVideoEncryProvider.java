package com.mm.android.cloud2.encrypt;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Video encryption of the device module: checks a device's encryption password; the result goes
 * to the caller's Handler.
 */
public interface DMSSVideoEncryProvider extends IBaseProvider {

    void verifyEncryptionPassword(String sn, String password, Handler handler);

}
