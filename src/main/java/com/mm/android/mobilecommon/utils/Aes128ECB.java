package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in ECB mode with PKCS5 padding, for the device credentials of an imported device list
 * (DeviceListParse). The key is a 16-character text.
 */
public class Aes128ECB {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final int KEY_LENGTH = 16;

    /**
     * The 16 key characters taken from a digest text (the lower-case MD5 of the serial and a
     * suffix): its first 16 characters, as bytes.
     */
    public static byte[] getFinalKey(String digest) {
        byte[] src = digest.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[KEY_LENGTH];
        System.arraycopy(src, 0, key, 0, Math.min(KEY_LENGTH, src.length));
        return key;
    }

    public static byte[] decrypt(byte[] encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(encrypted);
    }
}
