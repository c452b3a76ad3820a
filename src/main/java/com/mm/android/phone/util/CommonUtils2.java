/*
 * Static helpers for the phone app, kept in static fields so their state is shared by every caller
 * in the process. saveBitmap writes a JPEG only on mounted external storage and relies on makeDirs
 * to create the parent folders first, removing the file whenever writing fails. The other helpers
 * check free external space against a fixed limit, give a disabled view a held half-transparent
 * look, detect taps that arrive within 500 ms of the previous one, and read the package version
 * name.
 */
package com.mm.android.phone.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 这是一个公共工具类，用于方法未出现在其它的类当中
 * 位置：在app的util的文件夹下
 */
public class CommonUtils2 {

    public static String usernamePrefix = "username=";

    /**
     * this is the last time we clicked the button.
     */
    private static long lastClickTime = 0;

    private static String[] pathSegments;
    private static String tempPath;
    private static Toast toast;

    /**
     * Free space is available blocks times block size, computed as long, and must be strictly
     * greater than 30 MiB (31,457,280 bytes). With 4096-byte blocks, 7680 free blocks give exactly
     * that figure and return false, while 7681 blocks return true.
     */
    public static boolean hasEnoughStorage() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        long blockSize = statfs.getBlockSize();
        long blocks = statfs.getAvailableBlocks();
        long availableSpare = (blocks * blockSize);
        return availableSpare > 30 * 1024 * 1024;
    }

    public static boolean makeDirs(File path, String dir) {
        // dir must contain "/", and every segment, the last one included, must end with "/".
        // "a/b/" creates a and then a/b, whereas "a/b" creates only a, because the recursive call
        // for "b" finds no "/" and returns false.
        int currentIndex = dir.indexOf("/");
        if (currentIndex == -1) {
            return false;
        } else if (currentIndex == 0) {
            // 跳过开头的"/"
            dir = dir.substring(currentIndex + 1, dir.length());
            currentIndex = dir.indexOf("/");
        }
        // 当前路径
        String current = dir.substring(0, currentIndex);
        File file;
        if (path == null)
            file = new File(current);
        else
            file = new File(path.getPath() + "/" + current);

        // A folder that already exists counts as success, so repeating the call on the same path
        // still returns true. The remainder of the path is handled by recursion, with file as the
        // new parent.
        if (file.exists() || file.mkdir()) {
            if (currentIndex < dir.length() - 1) {
                makeDirs(file, dir.substring(currentIndex + 1, dir.length()));
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap b, String strFileName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = null;
            FileOutputStream fos = null;
            try {
                // The substring keeps the trailing "/", which makeDirs needs in order to create
                // the last folder. The result is not checked, so a folder that could not be made
                // surfaces as FileNotFoundException when the stream is opened.
                makeDirs(null, strFileName.substring(0, strFileName.lastIndexOf('/') + 1));
                file = new File(strFileName);
                fos = new FileOutputStream(file);
                if (b != null) {
                    // 100 is the highest JPEG quality. If compression fails or the bitmap is null,
                    // the newly created file is deleted so no empty file is left behind. The
                    // finally block still closes the stream after these returns.
                    if (b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        return true;
                    } else {
                        file.delete();
                        return false;
                    }
                } else {
                    file.delete();
                    return false;
                }
            } catch (FileNotFoundException e) {
                if (file != null) {
                    file.delete();
                }
                e.printStackTrace();
            } catch (Exception e) {
                if (file != null) {
                    file.delete();
                }
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Also reached when external storage is not mounted; nothing is written in that case.
        return false;
    }


    /**
     * 启动动画，设置是否可用
     *
     * @param view    目标View
     * @param enabled 是否可用
     */
    public static void setViewEnabled(View view, boolean enabled) {
        // Enabling clears the held alpha animation, which brings the view back to full opacity.
        if (enabled) {
            view.setEnabled(enabled);
            view.clearAnimation();
        } else {
            //设置透明度的动画对象。参数1，2代表从不透明到半透明
            Animation alphaAnimation = new AlphaAnimation(1, 0.5f);
            //设置动画执行的持续时间;
            alphaAnimation.setDuration(0);
            // 设置插值器,这里设置加速减速的,更自然;
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // 设置动画完成后保存动画的状态;
            alphaAnimation.setFillEnabled(true);
            // 保持动画结束时的状态;
            alphaAnimation.setFillAfter(true);
            // 开始动画;
            view.startAnimation(alphaAnimation);
            view.setEnabled(enabled);
        }
    }


    /**
     * 避免快速点击
     */
    public static boolean isFastClick() {

        // lastClickTime is static, so the 500 ms window is shared by all callers, and both
        // branches update it. Calls at 1000, 1300 and 1900 ms count as normal, fast (300 ms gap)
        // and normal (600 ms gap). The very first call is normal because the stored time starts at
        // 0.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            lastClickTime = time;
            LogHelper.d("fast", "快速点击", null);
            return true;
        }
        LogHelper.d("fast", "正常点击", null);
        lastClickTime = time;
        return false;
    }

    /**
     * 获取App版本号
     *
     * @param context 当前上下文
     * @return 版本名
     */
    public static String getAppVersion(Context context) {
        // "2.60" is returned only when the package lookup throws NameNotFoundException; otherwise
        // the result is the versionName from the package info.
        String version = "2.60";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


}
