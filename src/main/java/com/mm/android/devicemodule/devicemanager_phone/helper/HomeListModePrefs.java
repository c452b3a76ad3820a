package com.mm.android.devicemodule.devicemanager_phone.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the home device list's display mode ("home_mode_list" or "home_mode_picture") across
 * launches.
 */
public class HomeListModePrefs {
    private static final String PREFS_NAME = "device_module_home";
    private static final String KEY_HOME_MODE = "home_list_mode";

    /** The saved mode, or null when none was saved yet. */
    public static String getHomeListMode(Context context) {
        return prefs(context).getString(KEY_HOME_MODE, null);
    }

    public static void setHomeListMode(Context context, String mode) {
        prefs(context).edit().putString(KEY_HOME_MODE, mode).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
