// Stand-in for the vendor SDK's stream/picture decrypter (com.lorreno.common.crypt.Decrypter).
// Stand-in format, shared with Encrypter: a 4-byte head followed by AES/ECB/PKCS5 cipher text,
// the AES key being the UTF-8 bytes of the key string (16, 24 or 32 of them; a longer string is
// cut, a shorter one zero-padded to 32).
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class Decrypter {
    /** Results, as LCOpenSDK_Crypter names them. */
    public static final int SUCCESS = 0;
    public static final int KEY_ERROR = 1;
    public static final int BUFF_NOT_ENOUGH = 2;
    public static final int INTERNAL_ERROR = 3;
    static final int HEAD_LENGTH = 4;

    private int mType = -1;

    public void initDecrypter(int type) {
        mType = type;
    }

    public void destroyDecrypter() {
        mType = -1;
    }

    /**
     * Decrypts the first inLen bytes of in (head included) into out. outLen[0] holds the room in
     * out on entry and the plain length on success.
     */
    public int decryptDataWithoutHead(byte[] in, int inLen, String key, byte[] out, int[] outLen) {
        if (in == null || out == null || outLen == null || outLen.length == 0 || key == null
                || inLen < HEAD_LENGTH || inLen > in.length) {
            return INTERNAL_ERROR;
        }
        byte[] plain;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey(key));
            plain = c.doFinal(in, HEAD_LENGTH, inLen - HEAD_LENGTH);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            return KEY_ERROR;
        } catch (Exception e) {
            return INTERNAL_ERROR;
        }
        if (plain.length > Math.min(outLen[0], out.length)) {
            return BUFF_NOT_ENOUGH;
        }
        System.arraycopy(plain, 0, out, 0, plain.length);
        outLen[0] = plain.length;
        return SUCCESS;
    }

    static SecretKeySpec aesKey(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int n = k.length == 16 || k.length == 24 ? k.length : 32;
        return new SecretKeySpec(Arrays.copyOf(k, n), "AES");
    }
}
