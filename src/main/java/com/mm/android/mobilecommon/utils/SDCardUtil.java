/*
 * Provides paths to the app's external Downloads files directory and checks whether external
 * storage is mounted and has space for pictures or recordings. Free space is measured on the
 * external storage root, not on the app directory that the path methods return.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.mm.android.cloud2.ProviderFactory;

import java.io.File;

public class SDCardUtil {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB).
     */
    public static final long PICTURE_MIN_MEM_SPACE          = 10 * 1024 * 1024;
    /**
     * 20 MiB = 20,971,520 bytes; hasEnoughFreeSpace tests against this one.
     */
    public static final long RECORD_MIN_MEM_SPACE          = 20 * 1024 * 1024;

    /**
     * 获取SDCard路径
     */
    public static File getSDCardPath(){
        return ProviderFactory.getAppProvider().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 获取SDCard路径
     */
    public static String getAppSDCardPath(){
        return ProviderFactory.getAppProvider().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
    
    /**
     * 判断SDCard剩余空间大小
     * @return 无法读取时返回0
     */
    public static long getSDCardRemainSize(){
        long remain = 0;
        try {
            // A path that StatFs rejects throws IllegalArgumentException, and the method then
            // returns 0.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Bytes available = block size × free blocks, computed as long, e.g. 4096 × 2560 =
            // 10,485,760.
            remain = blockSize * blocks;
        } catch (IllegalArgumentException e) {
            return remain;
        }
        
        return remain;
    }
    
    /**
     * 判断SDCard是否存在
     */
    public static boolean hasSDCardExist(){
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    

    /** 是否有足够的空间 */
    public static boolean hasEnoughFreeSpace() {
		// A failed read returns 0, so this is false whenever the size cannot be read.
		return getSDCardRemainSize() >= SDCardUtil.RECORD_MIN_MEM_SPACE ;
	}
    public static String getFacePicturePath(Context context) {
        String packageName = context.getPackageName();
        int extInd = packageName.lastIndexOf(".");
        // The substring keeps the dot, so "a.b.app" gives ".app" and the path ends in
        // "/.app/facepicture/".
        String ext = packageName.substring(extInd);
        return getSDCardPath() + "/" + ext + "/facepicture/";
    }
}
