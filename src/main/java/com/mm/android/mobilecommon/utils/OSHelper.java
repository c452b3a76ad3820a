package com.mm.android.mobilecommon.utils;

import android.os.Build;

import com.mm.android.mobilecommon.login.GlobalCommonProviderData;

/**
 * Checks of the system the app runs on.
 */
public class OSHelper {
    private static final String HUAWEI_GRA_TL00 = "HUAWEI GRA-TL00";

    /** True on Huawei's EMUI, which reports its version in ro.build.version.emui. */
    public static boolean isEMUI() {
        String emui = getSystemProperty("ro.build.version.emui");
        return emui != null && emui.length() > 0;
    }

    /** True on the HUAWEI GRA-TL00, whose content starts under the status bar. */
    public static boolean isHUAWEIGRATL00() {
        return HUAWEI_GRA_TL00.equalsIgnoreCase(Build.MODEL);
    }

    /**
     * True for phone mode on Android 5.0 or later except Android 8 (O, API 26 and 27): the
     * conditions for shared-element activity transitions.
     */
    public static boolean isNotPadModeAndSDKGteLollipopAndNotO() {
        return !GlobalCommonProviderData.getInstance().isPadMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
