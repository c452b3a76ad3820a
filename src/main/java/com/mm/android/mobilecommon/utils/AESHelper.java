/*
 * encrypt and decrypt are inverses for the same key text: encrypt writes the IV then the cipher
 * text, and decrypt splits them again at IV_LENGTH bytes. Both derive the AES key through key, so
 * any key text gives a 256-bit key. Failures are logged and turned into the empty string rather
 * than thrown, so an empty result cannot be told apart from an empty password.
 */
package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved login password with the account name as key: AES/CBC/PKCS5Padding, key =
 * SHA-256 of the key text, a random IV before the cipher text, all as Base64. Returns "" when the
 * text cannot be encrypted or decrypted (a missing or damaged saved password).
 */
public class AESHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String content, String key) {
        if (content == null || key == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call means the same password encrypts differently each
            // time, so stored values cannot be compared to find a match.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64Utils.encode(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String encrypted, String key) {
        if (encrypted == null || key == null) {
            return "";
        }
        try {
            byte[] all = Base64Utils.decode(encrypted);
            // A payload no longer than the IV holds no cipher text; any real one has at least one
            // 16-byte block after the IV, e.g. an empty password gives 16 + 16 = 32 bytes.
            if (all.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(Arrays.copyOf(all, IV_LENGTH)));
            // A wrong key or damaged data usually fails the padding check in doFinal and ends up
            // as an empty result.
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec key(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the length of the account
        // name.
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(raw, "AES");
    }
}
