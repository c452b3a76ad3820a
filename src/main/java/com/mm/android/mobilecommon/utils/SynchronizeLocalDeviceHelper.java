package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the local devices synchronised to the cloud account.
 * The device id ("did") is the device key text ("SN_type", "ip_port_type", ...) encrypted with
 * the account key; the device's address, user and password are encrypted with the device key
 * text itself. The encryption is deterministic (AES/ECB/PKCS5Padding, key = SHA-256 of the key
 * text, upper-case hex), so the same device always gets the same did and a did can be matched.
 * A value that cannot be encrypted or decrypted gives "".
 */
public class SynchronizeLocalDeviceHelper {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Encrypts a device key text with the account key, giving the did. */
    public static String getEncryptStr(String accountKey, String text) {
        return encrypt(accountKey, text);
    }

    /** Decrypts a did with the account key, giving the device key text. */
    public static String getDecryptStr(String accountKey, String did) {
        return decrypt(accountKey, did);
    }

    /** Encrypts a device field with the device key text. */
    public static String getEncryptStrByDid(String deviceKey, String text) {
        return encrypt(deviceKey, text);
    }

    /** Decrypts a device field with the device key text. */
    public static String getDecryptStrByDid(String deviceKey, String encrypted) {
        return decrypt(deviceKey, encrypted);
    }

    private static String encrypt(String key, String text) {
        if (key == null || text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            return HexUtil.bytesToHexString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String decrypt(String key, String encrypted) {
        if (key == null || encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(HexUtil.hexStringToBytes(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec key(String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(raw, "AES");
    }
}
