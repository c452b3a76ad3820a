// Stand-in for the vendor SDK's MD5 helper (com.lorreno.opensdk.utils.MD5Utils).
package com.lorreno.opensdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /** Upper-case hex MD5 of the UTF-8 bytes of text. */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
