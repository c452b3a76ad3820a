package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * Reads the extras that tell the login screen how it was opened.
 */
public class ParameterUtils {

    /**
     * True when the login was opened for a push message: the extras carry the main screen's
     * push flag ("type") and the message ("msg"), so they are handed on to the main screen.
     */
    public static boolean checkIsMessageLogin(Bundle bundle) {
        return bundle != null && bundle.getBoolean("type", false) && bundle.getString("msg") != null;
    }

    /** True when the login was opened after a logout ("logout"), to enter the app again. */
    public static boolean checkIsReEntry(Bundle bundle) {
        return bundle != null && bundle.getBoolean("logout", false);
    }
}
