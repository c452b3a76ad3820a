/*
 * Declares get and set access to an app password, its type and an enabled flag, plus a read-only
 * timeout value.
 */
package com.mm.android.base.mvp.model;

/**
 * Application password configuration storage access interface.
 */
public interface PasswordSettingStore {

    String getPassword();

    void setPassword(String password);

    void setPasswordType(int type);

    void setPasswordEnabled(boolean enabled);

    int getPasswordType();

    boolean isPasswordEnabled();

    int getPasswordTimeout();
}
