/*
 * Builds per-user storage paths under a root folder on external storage, keyed by the numeric user
 * id from the user provider. setUsername prepares that tree. It moves an older folder named by the
 * MD5 of the lowercased user name to the user-id folder, then creates the media subfolders when
 * storage is mounted. The path getters only build strings and create nothing, so setUsername has
 * to run for a user before the folders they name are relied on. The snapshot getters for anatomy,
 * car and the other kinds sit outside the root, directly under external storage.
 */
package com.mm.android.base.util;

import android.os.Environment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.FileHelper;
import com.mm.android.mobilecommon.utils.MD5Utility;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class AccountStore {
    private static String rootDirName = "DMSS";
    /**
     * Order matters: getUserSubDir and getFacePicturePath pick folders by index, e.g. 0 is
     * "snapshot", 2 "mp4", 3 "thumb", 5 "cache".
     */
    private static String[] subDirNames = {"snapshot", "video", "mp4", "thumb","facedetection", "cache"};
    /**
     * Computed once when the class loads and ending in a separator, e.g. "<external
     * storage>/<rootDirName>/".
     */
    private static final String rootPath = Environment.getExternalStorageDirectory() + File.separator + rootDirName + File.separator;
    private static String userName;
    private static String userHash;

    public AccountStore() {
    }

    public static void setUsername(String usernm) {
        String usrhash = String.valueOf(ProviderFactory.getUserProvider().getUserId());
        userName = usernm.toLowerCase();

        try {
            // If hashing throws, userHash keeps its earlier value, which is null on the first
            // call.
            userHash = MD5Utility.getMD5(usernm.toLowerCase());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        String userHashRoot = rootPath + userHash;
        String usrhashRoot = rootPath + usrhash;
        File userHashRootDir = new File(userHashRoot);
        File usrhashRootDir = new File(usrhashRoot);
        // The rename runs only while the hash-named folder exists, so after the move a later call
        // leaves the folders as they are.
        if(userHashRootDir.exists()) {
            FileHelper.renameFile(userHashRootDir, usrhashRootDir);
        }

        if(Environment.getExternalStorageState().equals("mounted")) {
            for(int i = 0; i < subDirNames.length; ++i) {
                String subPath = rootPath + usrhash + File.separator + subDirNames[i] + File.separator;
                File subFile = new File(subPath);
                // Existing folders are kept, and on the first pass mkdirs also creates the user-id
                // parent.
                if(!subFile.exists()) {
                    subFile.mkdirs();
                }
            }
        }

    }

    public static String getFacePicturePath() {
        String hash = String.valueOf(ProviderFactory.getUserProvider().getUserId());
        // Index 3 is "thumb", so face pictures share the user's thumbnail folder.
        return rootPath + hash + File.separator + subDirNames[3] + File.separator;
    }

    public static String getAnatomySnapshotDir(){

        return Environment.getExternalStorageDirectory().getPath()+"/snapshot/anatomy/";
    }
    public static String getCarSnapshotDir(){

        return Environment.getExternalStorageDirectory().getPath()+"/snapshot/car/";
    }

    public static String getPerimeterSnapshotDir(){

        return Environment.getExternalStorageDirectory().getPath()+"/snapshot/perimeter/";
    }
    /**
     * 人脸对比图片存储路径
     */
    public static String getFaceComparisonSnapshotDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision/";
    }

    public static String getLeaveWordSnapshotDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/LeaveWord/";
    }

    /**
     * The current user's folder for media fetched from the cloud ("cache"); the general settings
     * screen counts and clears it as cache.
     */
    public static String getMediaCloudLocationPath() {
        return getUserSubDir(5);
    }

    /**
     * The current user's folder for cloud recordings saved as mp4.
     */
    public static String getRecordCloudLocationPath() {
        return getUserSubDir(2);
    }

    /**
     * The current user's snapshot folder.
     */
    public static String getMediaSnapPath() {
        return getUserSubDir(0);
    }

    /**
     * The folder the log writer saves to when logging is on.
     */
    public static String getUserLogPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/log/";
    }

    private static String getUserSubDir(int index) {
        String hash = String.valueOf(ProviderFactory.getUserProvider().getUserId());
        // Example: user id 42 and index 0 give "<root>/42/snapshot/", with a trailing separator so
        // a file name can be appended directly.
        return rootPath + hash + File.separator + subDirNames[index] + File.separator;
    }
}
