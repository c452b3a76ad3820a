/*
 * Binds a per-account SharedPreferences file. initUser renames the file named by the old token to
 * one named by the account name, copies the stored last token across in ServerConfig, and then
 * opens the renamed file. Until initUser runs, the push-id flag reads false and writes to it are
 * dropped.
 */
package com.mm.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.FileHelper;

import java.io.File;

public class CloudLoginHelper {
    private static String prefsName = "Easy4ip";
    private static SharedPreferences prefs;

    public CloudLoginHelper() {
    }

    public static void initUser(String strToken, Context ctx) {
        prefsName = String.valueOf(ProviderFactory.getAccountProvider().getAccountName());
        // Runs before getSharedPreferences so that the file opened on the next line is the one
        // just renamed.
        migratePrefsFile(ctx, strToken, prefsName);
        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static void migratePrefsFile(Context ctx, String oldName, String newName) {
        // The parent of the cache dir is the app's data dir, so this is <data
        // dir>/shared_prefs/<name>.xml, where the platform keeps preference files.
        String oldPath = ctx.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + oldName + ".xml";
        String newPath = ctx.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + newName + ".xml";
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        FileHelper.renameFile(oldFile, newFile);
        // Copies the last token to the key for the new name. This only writes once
        // ServerConfig.init has run.
        ServerConfig.saveLoginInfo(newName, ServerConfig.getServerAddress(oldName));
    }

    /**
     * Returns false, and the setter does nothing, until initUser sets prefs.
     */
    public static boolean isPushIdSent() {
        return prefs != null ? prefs.getBoolean("isPhoneIDSend", false) : false;
    }

    public static void setPushIdSent(boolean isPush) {
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isPhoneIDSend", isPush);
            editor.apply();
        }
    }
}
