// Stand-in for the vendor SDK's picture decryption entry (com.lorreno.opensdk.LCOpenSDK_Crypter),
// over the stand-in Decrypter.
package com.lorreno.opensdk;

import com.lorreno.common.crypt.Decrypter;

public class LCOpenSDK_Crypter {
    public static final int DECRYPT_SUCCESS = Decrypter.SUCCESS;
    public static final int DECRYPT_KEY_ERROR = Decrypter.KEY_ERROR;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = Decrypter.BUFF_NOT_ENOUGH;
    public static final int DECRYPT_INTERNER_ERROR = Decrypter.INTERNAL_ERROR;

    public static int decryptDataWithoutHead(byte[] inData, int inDataLen, String key, byte[] outData, int[] outDataLen) {
        Decrypter d = new Decrypter();
        d.initDecrypter(0);
        int result = d.decryptDataWithoutHead(inData, inDataLen, key, outData, outDataLen);
        d.destroyDecrypter();
        return result;
    }
}
