/*
 * Maps each PasswordSettingStore call onto a PasswordConfig instance fetched on each call for the
 * stored context, so all state lives in PasswordConfig and none here.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.android.base.provider.PasswordConfig;

public class PasswordSettingModel implements PasswordSettingStore {
    private Context context;

    public PasswordSettingModel(Context context) {
        this.context = context;
    }

    @Override
    public String getPassword() {
        return PasswordConfig.getInstance(this.context).getPassword();
    }

    @Override
    public void setPassword(String password) {
        PasswordConfig.getInstance(this.context).setPassword(password);
    }

    /**
     * The password type is read from and written to PasswordConfig's open state.
     */
    @Override
    public int getPasswordType() {
        return PasswordConfig.getInstance(this.context).getOpenState();
    }

    @Override
    public void setPasswordType(int passwordType) {
        PasswordConfig.getInstance(this.context).setOpenState(passwordType);
    }

    /**
     * The enabled flag reads and writes PasswordConfig's AES flag.
     */
    @Override
    public boolean isPasswordEnabled() {
        return PasswordConfig.getInstance(this.context).isAes();
    }

    @Override
    public void setPasswordEnabled(boolean enabled) {
        PasswordConfig.getInstance(this.context).setAes(enabled);
    }

    /**
     * The timeout is read from PasswordConfig's auth mode value; this interface offers no setter
     * for it.
     */
    @Override
    public int getPasswordTimeout() {
        return PasswordConfig.getInstance(this.context).getAuthMode();
    }
}
