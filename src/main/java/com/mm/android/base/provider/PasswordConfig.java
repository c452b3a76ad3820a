/*
 * Process-wide holder of login and device-access values in the private SharedPreferences file
 * dss_password. It is a lazily built singleton whose prefs are reattached on each getInstance
 * call. String values come back as null when the key was never written or no prefs are attached.
 * Integers come back as 0 and the AES flag as false. All writes use apply except setAuthMode,
 * which uses commit, so the auth mode is stored synchronously.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordConfig {

    private SharedPreferences sharedPrefs;

    private PasswordConfig() {

    }

    private static class PasswordConfigHolder {

        private static final PasswordConfig INSTANCE = new PasswordConfig();
    }

    /**
     * Each call replaces the shared prefs reference with the given context's file, so every holder
     * of the instance sees the same store.
     */
    public static PasswordConfig getInstance(Context context) {
        PasswordConfig config = PasswordConfigHolder.INSTANCE;
        config.sharedPrefs = context.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        return config;
    }

    public String getPassword() {
        if (null == sharedPrefs) {
            return null;
        }

        // Null, not the empty string, means that no password has been saved.
        return sharedPrefs.getString("password", null);
    }

    public void setPassword(String password) {
        if (null == sharedPrefs) {
            return;
        }

        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString("password", password);
        edit.apply();
    }

    public String getAccessDevice() {
        if (null == sharedPrefs) {
            return null;
        }

        return sharedPrefs.getString("accessdevice", null);
    }

    public void setAccessDevice(String accessDevice) {
        if (null == sharedPrefs) {
            return;
        }

        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString("accessdevice", accessDevice);
        edit.apply();
    }

    public String getAlarmBoxDevice() {
        if (null == sharedPrefs) {
            return null;
        }

        return sharedPrefs.getString("alarmboxdevice", null);
    }

    public void setAlarmBoxDevice(String alarmBoxDevice) {
        if (null == sharedPrefs) {
            return;
        }

        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString("alarmboxdevice", alarmBoxDevice);
        edit.apply();
    }

    public int getOpenState() {
        if (null == sharedPrefs) {
            return 0;
        }

        // Stored as an int under the key isOpen, not as a boolean. 0 is the fallback both when no
        // prefs are attached and when the key is missing.
        return sharedPrefs.getInt("isOpen", 0);
    }

    public void setOpenState(int isOpen) {
        if (null == sharedPrefs) {
            return;
        }


        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt("isOpen", isOpen);
        edit.apply();
    }

    public boolean isAes() {
        if (null == sharedPrefs) {
            return false;
        }

        return sharedPrefs.getBoolean("isAes", false);
    }

    public void setAes(boolean isAes) {
        if (null == sharedPrefs) {
            return;
        }


        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean("isAes", isAes);
        edit.apply();
    }

    public int getAuthMode() {
        if (null == sharedPrefs) {
            return 0;
        }

        return sharedPrefs.getInt("authMode", 0);
    }

    public void setAuthMode(int authMode) {
        if (null == sharedPrefs) {
            return;
        }


        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt("authMode", authMode);
        // commit returns only after the write, unlike the apply calls above.
        edit.commit();
    }
}
