/*
 * Static helpers for the SDK. They decrypt picture data with a key derived from an id, hold the
 * stream-saving flag and its directory, and pass log file and log level settings to Logger and
 * LoginManager. The flag controls which directory playTalkWithJsonString puts into the talker
 * config.
 */
package com.lorreno.opensdk;

import android.os.Environment;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;

public class LCOpenSDK_Utils {

    private static final String TAG = "LCOpenSDK_Utils";

    private static boolean saveStreamFlag = false;

    /**
     * Computed once at class load from external storage. It is returned only while saving is on.
     */
    private static String streamSaveDirectory = Environment.getExternalStorageDirectory() + "/data/";

    static {
        Loader.init();
    }

    /**
     * A non-empty deviceUUID overrides appID. The lower-cased MD5 of the chosen id becomes the
     * key, or the raw id if MD5 is unavailable. outData and outDataLen are passed through to
     * decryptDataWithoutHead, and its result is returned.
     */
    public static int decryptPic(byte[] inData, int inDataLen, String appID, String deviceUUID, byte[] outData, int[] outDataLen) {

        if (null != deviceUUID && !deviceUUID.equals("")) {
            appID = deviceUUID;
        }
        String secretKey;
        try {
            secretKey = MD5Utils.getMD5(appID).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            secretKey = appID;
            e.printStackTrace();
        }

        Decrypter decM = new Decrypter();
        decM.initDecrypter(0);
        return decM.decryptDataWithoutHead(inData, inDataLen, secretKey, outData, outDataLen);
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }

    /**
     * Returns an empty string when saving is off, so callers can pass the value on
     * unconditionally.
     */
    public static String getStreamSaveDirectory() {
        if (saveStreamFlag) {
            return streamSaveDirectory;
        }

        return "";
    }

    public static void setMobileLogFile(String logFile, int size, int maxNum) {
        Logger.setLogFile(logFile, size, maxNum);
    }

    public static void setMobileLogLevel(int level, String logModules) {
        // The same level goes to LoginManager and Logger, while logModules only reaches Logger.
        LoginManager.getInstance().setLogLevel(level);
        Logger.setLogLevel(level, logModules);
    }

    public static void setPlaysdkLogLevel(int level) {
        Logger.setPlaysdkLogLevel(level);
    }

    public static void setSaveStreamFlag(boolean flag) {
        saveStreamFlag = flag;
    }
}
