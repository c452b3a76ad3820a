package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Account settings that differ between app builds: the device user name form, the policy pages,
 * third-party sign-in, the encryption permission and the media folder of the account.
 */
public interface AccountCustomProvider extends IBaseProvider {

    /**
     * The account name in the form a device or local database expects: 3 gives the plain
     * account name, 4 gives it with the "uuid\" prefix.
     */
    String getUsername(int type);

    void goUserPolicy(Context context);

    void goPrivacyPolicy(Context context);

    /**
     * Starts the third-party sign-in of the given type.
     */
    int startThirdAuthor(Activity activity, String type);

    /**
     * Hands an activity result back to the third-party sign-in.
     */
    void onCallback(int requestCode, int resultCode, Intent data);

    void clearThirdAccountCache(int type);

    void getEncryptPermisson(Handler handler);

    void setEncryptPermisson(boolean encrypt, Handler handler);

    /**
     * Folder where the account's snapshots and recordings are saved.
     */
    String getMediaSavePath();

    String getCountry(Context context);
}
