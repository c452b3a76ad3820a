package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The first (128-bit) format of the passwords stored in the local database: AES/ECB/PKCS5Padding
 * with the 16-byte MD5 of the seed as key, the cipher text written as hex. Aes256Utiles took
 * over at database version 108 (see PhoneDBVersionManager), which decrypts this format to
 * re-encrypt it.
 */
public class AesUtiles {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String seed, String cleartext) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(seed));
        return HexUtil.bytesToHexString(cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(seed));
        return new String(cipher.doFinal(HexUtil.hexStringToBytes(encrypted)), StandardCharsets.UTF_8);
    }

    static SecretKeySpec key(String seed) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(raw, "AES");
    }
}
