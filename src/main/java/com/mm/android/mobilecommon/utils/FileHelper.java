package com.mm.android.mobilecommon.utils;

import java.io.File;

public class FileHelper {

    /**
     * Renames (moves) a file or folder. Nothing happens when the source is missing or the
     * target already exists.
     */
    public static boolean renameFile(File oldFile, File newFile) {
        if (oldFile == null || newFile == null || !oldFile.exists() || newFile.exists()) {
            return false;
        }
        File parent = newFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return oldFile.renameTo(newFile);
    }
}
