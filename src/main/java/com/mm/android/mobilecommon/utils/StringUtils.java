package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * String checks, and the encodings of account and device credentials sent to the cloud.
 */
public class StringUtils {
    private static final String AUTH_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean notNullNorEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static byte[] encryptMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The form of an account password sent to the cloud: its lower-case MD5, the same form the
     * automatic login sends (MD5Helper.encodeToLowerCase).
     */
    public static String getAccountPasswd(String password) {
        return MD5Helper.encodeToLowerCase(password);
    }

    /**
     * Encodes a device user name or password for the cloud with the device serial as key:
     * AES/ECB/PKCS5Padding, key = SHA-256 of the serial, Base64. decodeRTSPAuthString reverses it.
     * Returns "" when it cannot encode.
     */
    public static String getRTSPAuthPassword(String text, String deviceId) {
        if (text == null || deviceId == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AUTH_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, authKey(deviceId));
            return Base64Utils.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Decodes what getRTSPAuthPassword encoded with the same serial; "" when it cannot. */
    public static String decodeRTSPAuthString(String encoded, String deviceId) {
        if (isNullOrEmpty(encoded) || deviceId == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AUTH_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, authKey(deviceId));
            return new String(cipher.doFinal(Base64Utils.decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The server address as host[:port]: surrounding blanks, an "http://" or "https://" prefix
     * and any path after the host are dropped.
     */
    public static String checkServerAddress(String address) {
        if (address == null) {
            return null;
        }
        String result = address.trim();
        int scheme = result.indexOf("://");
        if (scheme >= 0) {
            result = result.substring(scheme + 3);
        }
        int slash = result.indexOf('/');
        if (slash >= 0) {
            result = result.substring(0, slash);
        }
        return result;
    }

    private static SecretKeySpec authKey(String deviceId) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(raw, "AES");
    }
}
