package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for bytes and strings (UTF-8), written on one line without wraps.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /** Base64 of the bytes, as sent in report bodies. */
    public static String encrypt(byte[] data) {
        return encode(data);
    }

    /** Decodes with the default flags, which also accept text wrapped over several lines. */
    public static byte[] decryptByDefault(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
