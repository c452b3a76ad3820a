package com.mm.android.mobilecommon.utils;

/**
 * MD5 helpers for names and keys: file and folder names derived from device ids, and the
 * pre-shared key handed to the stream layer.
 */
public class MD5Helper {

    /** Upper-case MD5 hex of the text. */
    public static String encode(String text) {
        return MD5Utility.getMD5(text);
    }

    public static String encodeToLowerCase(String text) {
        return MD5Utility.getMD5Lower(text);
    }

    /**
     * Key for an encrypted stream: the MD5 of the password (device serial or cloud-free
     * password) in upper case. An empty password gives an empty key.
     */
    public static String encryptPsk(String password) {
        if (password == null || password.length() == 0) {
            return "";
        }
        return MD5Utility.getMD5(password);
    }
}
