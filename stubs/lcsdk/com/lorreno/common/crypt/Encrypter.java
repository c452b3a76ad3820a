// Stand-in for the vendor SDK's encrypter (com.lorreno.common.crypt.Encrypter): derives the
// stream key from a key string, and writes the stand-in encrypted format that Decrypter reads
// (4-byte head, then AES/ECB/PKCS5 cipher text).
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;

public class Encrypter {
    /** Head of encrypted pictures: the int 1447118916 in little-endian order, as the app checks it. */
    public static final int HEAD = 1447118916;

    private int mType = -1;

    public void initEncrypter(int type) {
        mType = type;
    }

    public void destroyEncrypter() {
        mType = -1;
    }

    /**
     * Writes the secret key for key into out: the lower-case hex SHA-256 of the key string.
     * outLen[0] holds the room in out on entry and the key length on success; false when it does
     * not fit.
     */
    public boolean computeSecretKey(String key, byte[] out, int[] outLen) {
        if (key == null || out == null || outLen == null || outLen.length == 0) {
            return false;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            byte[] k = hex.toString().getBytes(StandardCharsets.US_ASCII);
            if (k.length > Math.min(outLen[0], out.length)) {
                return false;
            }
            System.arraycopy(k, 0, out, 0, k.length);
            outLen[0] = k.length;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The counterpart of Decrypter.decryptDataWithoutHead: head plus cipher text of data. */
    public byte[] encryptDataWithHead(byte[] data, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, Decrypter.aesKey(key));
        byte[] enc = c.doFinal(data);
        byte[] out = new byte[Decrypter.HEAD_LENGTH + enc.length];
        out[0] = (byte) HEAD;
        out[1] = (byte) (HEAD >> 8);
        out[2] = (byte) (HEAD >> 16);
        out[3] = (byte) (HEAD >> 24);
        System.arraycopy(enc, 0, out, Decrypter.HEAD_LENGTH, enc.length);
        return out;
    }
}
