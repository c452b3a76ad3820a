/*
 * Opens the home screen from the given activity only when the account provider reports a non-empty
 * account; otherwise it does nothing.
 */
package com.mm.android.playmodule.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;

public class PlayActivityGuard {

    public static void guardActivity(Activity activity) {
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
            ProviderFactory.getDMSSMainProvider().openHome(activity);
        }
    }
}
