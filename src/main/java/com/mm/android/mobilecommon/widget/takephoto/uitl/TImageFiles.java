/*
 * Reads a whole file into a byte array. It returns null instead of throwing when the path is null
 * or the read fails.
 */
package com.mm.android.mobilecommon.widget.takephoto.uitl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TImageFiles {

    /**
     * The bytes of the file at path, or null when it cannot be read.
     */
    public static byte[] image2Bytes(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8192-byte chunks until read returns -1 at end of file. Only the count
            // actually read is written, so a short last chunk adds no stray bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream stays null when opening threw, so close is tried only on an opened
            // stream. A failing close is logged and does not change the returned result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
