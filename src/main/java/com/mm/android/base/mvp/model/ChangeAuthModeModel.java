/*
 * Receives a selected index and stores it as the authentication mode in the PasswordConfig
 * instance for this Context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.android.base.provider.PasswordConfig;

public class ChangeAuthModeModel implements IndexListener {
    private Context context;

    public ChangeAuthModeModel(Context context) {
        this.context = context;
    }

    @Override
    public void onIndexSelected(int value) {
        PasswordConfig.getInstance(context).setAuthMode(value);
    }
}
