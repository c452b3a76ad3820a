/*
 * Reads a whole file into a byte array and writes a byte array out to a file, using blocking
 * java.io streams and closing them in finally blocks.
 */
package com.mm.android.mobilecommon.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorageUtil {
    /**
     * Holds 1024, so each read in fileToByteArray takes at most 1024 bytes.
     */
    public static final int SIZE_1M = 1024;

    /**
     * Throws FileNotFoundException for a missing path. The output buffer is sized to the file
     * length up front. Each read may return fewer bytes than asked, and only len bytes are copied:
     * a 2500-byte file is read as 1024, 1024 and 452.
     */
    public static byte[] fileToByteArray (String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream((int)file.length());
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            int bufSize = SIZE_1M;
            byte[] buffer = new byte[bufSize];
            int len = 0;
            while (-1 != (len = bis.read(buffer, 0, bufSize))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
                // A failure while closing the input is only printed, so it never replaces the
                // result or the exception thrown above.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            bos.close();
        }
    }

    /**
     * FileOutputStream creates the file or truncates an existing one. The finally close also runs
     * when write throws, and closing a FileOutputStream a second time has no effect.
     */
    public static void byteArrayToFile (String path, byte[] array) throws IOException {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(array);
                fos.close();
            } finally {
                fos.close();
            }
    }
}
