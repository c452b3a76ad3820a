/*
 * Works as an image-loader file decoder that turns an encrypted picture file into a plain one.
 * fileImageDecode checks the first four bytes against a fixed header value and, on a match,
 * decrypts the whole file with the default key. It retries with the second key only when the
 * crypter reports a key error. A successful result is written to a sibling ".dh" file, the source
 * is deleted and the new file is returned; otherwise the original file is returned. An optional
 * listener hears which key worked or the failing error code.
 */
package com.mm.android.base.util;

import android.text.TextUtils;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.FileStorageUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DhFileImageDecoder implements FileImageDecoder{

    /**
     * Second key, tried only after the default key fails with a key error. It stays null when the
     * one-argument constructor is used.
     */
    private String key;
    private String defaultKey;
    private DecryptListener listener;
    /**
     * Volatile so a value set by one decoding thread is seen by others. markChecked sets it to
     * true on the first decryptToFile call, and nothing shown resets it.
     */
    volatile boolean checked = false;

    public DhFileImageDecoder(String defaultKey){
        this.defaultKey = defaultKey;
    }

    public DhFileImageDecoder(String key ,String defaultKey){
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public File fileImageDecode(File file) {
        File outputFile = file;
        if(file == null){
            return outputFile;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] header = new byte[4];
            // read returns -1 for an empty file, and that case is also sent through decryption.
            int len = fis.read(header);
            int headerType = 0;
            if(len >= 0){
                headerType  = HeaderReader.readIntHeader(header);
            }
            // only files carrying the encrypted-image header (or nothing to read) are decrypted
            if(len < 0 || headerType == 1447118916){
                fis.close();
                // The output path is the source path plus ".dh". A successful decrypt overwrites
                // whatever was already there.
                File dhFile = new File(file.getAbsolutePath() +".dh");
                if(!dhFile.exists()){
                    dhFile.createNewFile();
                }
                // The file length is what is passed as the crypter's offset argument.
                int result = decryptToFile(dhFile.getAbsolutePath(),file.getAbsolutePath(),file.length(),defaultKey);
                outputFile = file;
                if(result == LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                    LogUtil.d("DHFileImageDecode","onSuccess defaultkey");
                    reportKey(defaultKey);
                    outputFile = dhFile;
                    file.delete();
                } else if(result == LCOpenSDK_Crypter.DECRYPT_KEY_ERROR){
                    if(!TextUtils.isEmpty(key) && !key.equals(defaultKey)){
                        result = decryptToFile(dhFile.getAbsolutePath(),file.getAbsolutePath(),file.length(),key);
                        if(result == LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                            LogUtil.d("DHFileImageDecode","onSuccess key");
                            reportKey(key);
                            outputFile = dhFile;
                            file.delete();
                        } else if(result == LCOpenSDK_Crypter.DECRYPT_KEY_ERROR){
                            LogUtil.d("DHFileImageDecode","onError key");
                            outputFile = file;
                            reportErrorCode(result);
                        }
                    } else{
                        LogUtil.d("DHFileImageDecode","onError defaultkey");
                        reportErrorCode(result);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return outputFile;
    }

    private void reportErrorCode(int result) {
        if(listener != null){
            listener.onErrorCode(result);
        }
    }

    private void reportKey(String key) {
        if(listener != null){
            listener.onKeyResult(key);
        }
    }


    /**
     * Reads the whole source into memory, hashes the key to lowercase MD5, and decrypts into an
     * output buffer the size of the input. When the crypter says that buffer is too small, it
     * retries once with twice the size. The destination file is written only on success, and an
     * IOException maps to the crypter's internal-error code.
     */
    private int decryptToFile(String destPath,String srcPath,long offset,String deckey){
        boolean typeSet = ProviderFactory.getAppProvider().getAppType() != 0;
        String tempKey = MD5Helper.encodeToLowerCase(deckey);
        markChecked(typeSet);
        int result = LCOpenSDK_Crypter.DECRYPT_SUCCESS;
        try {
            byte[] sourceData = FileStorageUtil.fileToByteArray(srcPath);

            byte[] desData = new byte[sourceData.length];
            int[] buffSize = {sourceData.length,0};

            result = LCOpenSDK_Crypter.decryptDataWithoutHead(sourceData, (int)offset,
                    tempKey, desData, buffSize);

            if(result == LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                FileStorageUtil.byteArrayToFile(destPath,desData);
            } else if(result == LCOpenSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH){
                // For example, a 10 KB source first gets a 10 KB buffer, then a 20 KB one. If that
                // is still too small, the buffer-too-small code is returned.
                desData = new byte[sourceData.length * 2];
                int[] buffSize2 = {sourceData.length * 2, 0};
                result = LCOpenSDK_Crypter.decryptDataWithoutHead(sourceData, (int) offset,
                        tempKey, desData, buffSize2);

                if(result == LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                    FileStorageUtil.byteArrayToFile(destPath,desData);
                }
            }
        } catch (IOException e) {
            result  = LCOpenSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }

        return result;
    }

    // the flag is set once; the argument is not used
    void markChecked(boolean flag){
    	if(!checked){
    		checked = true;
    	}
    }

    /**
     * Returns its argument unchanged.
     */
    public static String passThrough(String value) {
        return value;
    }


    static class HeaderReader {

        /**
         * Combines four bytes little-endian, with byte 0 the lowest. For example, bytes 01 00 00
         * 00 give 1. A null array or one shorter than four bytes gives 0.
         */
        public static int readIntHeader(byte[] headerBytes){
            int headerType = 0;
            if(headerBytes == null || headerBytes.length < 4){
                return headerType;
            }
            int byte1 = headerBytes[0] & 0xFF;
            int byte2 = headerBytes[1] & 0xFF;
            int byte3 = headerBytes[2] & 0xFF;
            int byte4 = headerBytes[3] & 0xFF;
            headerType  = byte1 | (byte2 << 8) | (byte3 << 16) | (byte4 << 24);
            return headerType;
        }
    }

    /**
     * Called synchronously from fileImageDecode, on whatever thread runs the decode.
     */
    public interface DecryptListener{
        void onKeyResult(String key);
        void onErrorCode(int errorCode);
    }
}
