package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 for the secrets kept in the local database (device address, port, user name and
 * password), keyed by a seed string.
 * <ul>
 * <li>encrypt/decrypt: the current format, AES/CBC/PKCS5Padding with the SHA-256 of the seed
 * as key and a 16-byte IV written before the cipher text, all as hex. The IV comes from the seed, so
 * the same text always encrypts the same: DeviceManager finds rows by comparing encrypted columns.</li>
 * <li>decryptOld256 / decryptInsecurely: the earlier 256-bit format, AES/ECB/PKCS5Padding with
 * the same key and no IV. The database upgrade (version 111) falls back to them when decrypt
 * fails, then re-encrypts with encrypt.</li>
 * <li>decryptInsecurely128: the 128-bit format of AesUtiles.</li>
 * </ul>
 * Every method throws when the input is not in its format, so callers can try the next one.
 */
public class Aes256Utiles {
    private static final String CBC = "AES/CBC/PKCS5Padding";
    private static final String ECB = "AES/ECB/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static volatile Aes256Utiles sInstance;

    private Context mContext;

    public static Aes256Utiles instance() {
        if (sInstance == null) {
            synchronized (Aes256Utiles.class) {
                if (sInstance == null) {
                    sInstance = new Aes256Utiles();
                }
            }
        }
        return sInstance;
    }

    /** Called once by the application at start-up with the application context. */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] iv = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(CBC);
        cipher.init(Cipher.ENCRYPT_MODE, key256(seed), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return HexUtil.bytesToHexString(out);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] all = HexUtil.hexStringToBytes(encrypted);
        if (all.length < 2 * IV_LENGTH || all.length % IV_LENGTH != 0) {
            throw new IllegalArgumentException("not in the AES-256 CBC format");
        }
        Cipher cipher = Cipher.getInstance(CBC);
        cipher.init(Cipher.DECRYPT_MODE, key256(seed), new IvParameterSpec(Arrays.copyOf(all, IV_LENGTH)));
        byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** The earlier 256-bit format, as read on systems before API 23. */
    public static String decryptOld256(String seed, String encrypted) throws Exception {
        return decryptEcb(key256(seed), encrypted);
    }

    /** The earlier 256-bit format, as read on API 23 and later. */
    public static String decryptInsecurely(String seed, String encrypted) throws Exception {
        return decryptEcb(key256(seed), encrypted);
    }

    /** The 128-bit format of AesUtiles, as read on API 23 and later. */
    public static String decryptInsecurely128(String seed, String encrypted) throws Exception {
        return decryptEcb(AesUtiles.key(seed), encrypted);
    }

    private static String decryptEcb(SecretKeySpec key, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(HexUtil.hexStringToBytes(encrypted)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key256(String seed) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(raw, "AES");
    }
}
