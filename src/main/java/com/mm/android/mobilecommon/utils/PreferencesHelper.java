package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Shared app settings in one preferences file: saved login names, session, flags and times.
 * Objects are stored as JSON and read back as the class of the default value given.
 */
public class PreferencesHelper {
    private static final String PREFS_NAME = "common_preferences";
    private static volatile PreferencesHelper sInstance;

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private PreferencesHelper(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferencesHelper.class) {
                if (sInstance == null) {
                    sInstance = new PreferencesHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void set(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /** "" when the key was never written. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /** 0 when the key was never written. */
    public long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    /** Stores the object as JSON; null removes the key. */
    public void setObject(String key, Object value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, mGson.toJson(value)).apply();
        }
    }

    /**
     * Reads the JSON stored under the key as an object of defValue's class; defValue when the
     * key is missing or its text doesn't parse.
     */
    public Object getObject(String key, Object defValue) {
        String json = mPreferences.getString(key, null);
        if (json == null || defValue == null) {
            return defValue;
        }
        try {
            Object value = mGson.fromJson(json, defValue.getClass());
            return value != null ? value : defValue;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
