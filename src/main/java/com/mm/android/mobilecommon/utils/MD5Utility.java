package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 hex digits.
 */
public class MD5Utility {

    /** Upper-case hex digest; "" for null input. */
    public static String getMD5(String source) {
        return getMD5Lower(source).toUpperCase();
    }

    /** Lower-case hex digest; "" for null input. */
    public static String getMD5Lower(String source) {
        if (source == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexUtil.bytesToHexString(md.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
