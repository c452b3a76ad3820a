package com.mm.android.mobilecommon.utils;

import java.util.regex.Pattern;

public class NumberUtilty {
    private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");

    /** True when the text is a whole number in decimal digits, with an optional sign. */
    public static boolean isInteger(String text) {
        return text != null && INTEGER.matcher(text).matches();
    }
}
