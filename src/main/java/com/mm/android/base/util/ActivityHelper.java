/*
 * Reads and writes small app settings in SharedPreferences files, each method opening its file by
 * name and touching one key. Most flags sit in the shared "dss_config" file. Alarm id lists go to
 * a per-user file or to a per-user string set, and the country choice and device-adding settings
 * have files of their own. A getter and its setter must name the same file and key, and a missing
 * key yields the getter's default. Writes use commit, which is synchronous, except storeString,
 * which uses apply and writes in the background.
 */
package com.mm.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityHelper {
    /**
     * Defaults to false, so the option stays off until setEnabled stores true.
     */
    public static boolean isUserExperienceEnabled(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return prefs.getBoolean("flurryEnable", false);
    }

    public static void setEnabled(Context ctx, boolean enable) {
        SharedPreferences prefs = ctx.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flurryEnable", enable);
        editor.commit();
    }

    /**
     * Stores list item i under key "i" in a file named usernm + "alarm_config". A null list
     * writes nothing. Keys from an earlier, longer list are cleared before the new list is written.
     */
    public static void loadIdList(String usernm, Context ctx, ArrayList<Integer> alarmsList) {
        if(alarmsList != null) {
            String name = usernm + "alarm_config";
            SharedPreferences prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();

            for(int i = 0; i < alarmsList.size(); ++i) {
                // The key is the index as a string: a list [7, 3] stores "0"=7 and "1"=3, which
                // getIdList reads back in the same order.
                editor.putInt("" + i, alarmsList.get(i).intValue());
            }

            editor.commit();
        }
    }

    /**
     * Reads keys "0", "1", … until one is missing, and returns null rather than an empty list when
     * key "0" is absent.
     */
    public static ArrayList<Integer> getIdList(String usernm, Context ctx) {
        ArrayList alarmsList = null;
        usernm = usernm + "alarm_config";
        SharedPreferences prefs = ctx.getSharedPreferences(usernm, Context.MODE_PRIVATE);

        // At most 100 ids are read back, even if loadIdList stored more.
        for(int i = 0; i < 100; ++i) {
            int ret = prefs.getInt("" + i, -1);
            // -1 is also the missing-key default, so a stored id of -1 ends the list there and
            // drops it and every id after it.
            if(ret == -1) {
                break;
            }

            // Created lazily, which is why a file with no key "0" returns null.
            if(alarmsList == null) {
                alarmsList = new ArrayList();
            }

            alarmsList.add(Integer.valueOf(ret));
        }

        return alarmsList;
    }

    /**
     * Stored under "IsLogin" in the separate "dss_password" file, not in "dss_config" with the
     * other flags.
     */
    public static void setLoggedIn(Context ctx, boolean isLoggedIn) {
        SharedPreferences prefs = ctx.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsLogin", isLoggedIn);
        editor.commit();
    }

    /**
     * Overwrites the single "Position" key, so only the last recorded page is kept.
     */
    public static void recordPageEntry(Context ctx, String position) {
        SharedPreferences prefs = ctx.getSharedPreferences("in_memory_position", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Position", position);
        editor.commit();
    }

    /**
     * Stores the ids as a string set, so duplicates collapse and order is lost: [5, 5, 2] reads
     * back as {"5", "2"}. A null list throws at size().
     */
    public static void saveIdList(Context ctx, String userName, ArrayList<Integer> alarmLocalArr) {
        SharedPreferences prefs = ctx.getSharedPreferences("is_replace", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        HashSet localArr = new HashSet();

        for(int i = 0; i < alarmLocalArr.size(); ++i) {
            localArr.add(String.valueOf(alarmLocalArr.get(i)));
        }

        // The key suffix "AlarmLoacl_Nums" must match getStringSet exactly.
        editor.putStringSet(userName + "AlarmLoacl_Nums", localArr);
        editor.commit();
    }

    public static HashSet<String> getStringSet(Context ctx, String userName) {
        SharedPreferences preferences = ctx.getSharedPreferences("is_replace", Context.MODE_PRIVATE);
        HashSet localArr = new HashSet();
        // Falls back to the empty set created above when the user has no entry under this key.
        localArr = (HashSet)preferences.getStringSet(userName + "AlarmLoacl_Nums", localArr);
        return localArr;
    }

    /**
     * The name is committed before changeTM is called, so it is already on disk when that call
     * runs.
     */
    public static void saveCountry(Context ctx, String displayName) {
        SharedPreferences prefs = ctx.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isFirstSelectCountry", displayName);
        editor.commit();
        LoginModule.instance().changeTM();
    }

    public static String getCountry(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        // "" means no country has been chosen yet.
        return preferences.getString("isFirstSelectCountry", "");
    }

    public static void setForceSelectCountry(Context ctx, boolean isForceSelect) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("is_force_select_country", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isForceSelectCountry", isForceSelect);
        editor.commit();
    }

    public static boolean isForceSelectCountry(Context ctx) {
        SharedPreferences sPreferences = ctx.getSharedPreferences("is_force_select_country", Context.MODE_PRIVATE);
        // Defaults to true, so country selection is required until setForceSelectCountry(false)
        // has been stored.
        return sPreferences.getBoolean("isForceSelectCountry", true);
    }

    /**
     * This flag and storeString's config share the "adddeviceconfig" file.
     */
    public static void storeBoolean(Context ctx, boolean isSet) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSummerDefSet", isSet);
        editor.commit();
    }

    public static void storeString(Context ctx, String config) {
        SharedPreferences sPreferences = ctx.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("summerDefConfig", config);
        // apply returns at once and writes asynchronously, unlike the commit used by the other
        // setters.
        editor.apply();
    }

    public static boolean isPushAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Same key that onOpenPushMessage sets; false until that has run.
        return prefs.getBoolean("push_agress_p", false);
    }

    /**
     * This setter, like openEasyViewerDownload and openPlusDownload, only ever writes true. Nothing in this
     * class resets these flags.
     */
    public static void onOpenPushMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push_agress_p", true);
        editor.commit();
    }

    /**
     * Only the last tip name is kept under "fav_click_tip".
     */
    public static void onFavoriteGroupPlayed(Context ctx, String tipName) {
        SharedPreferences prefs = ctx.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fav_click_tip", tipName);
        editor.commit();
    }

    public static void savePushToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("huawei_token", token);
        editor.commit();
    }

    /**
     * Reads the token that savePushToken stores; "" when none has been saved.
     */
    public static String getHuaweiToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return prefs.getString("huawei_token", "");
    }

    public static void savePushWay(Context context, String pushWay) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("push_way", pushWay);
        editor.commit();
    }

    /**
     * "" when no push way has been saved.
     */
    public static String getPushWay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString("push_way","");
    }

    public static boolean isEasyViewerInstalled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // False until openEasyViewerDownload has run.
        return prefs.getBoolean("easyviewlite", false);
    }

    public static void openEasyViewerDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("easyviewlite", true);
        editor.commit();
    }

    public static boolean isPlusInstalled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // False until openPlusDownload has run.
        return prefs.getBoolean("phonelite", false);
    }

    public static void openPlusDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("phonelite", true);
        editor.commit();
    }

    public static void setPrivacyAgreed(Context context, boolean privacySelected) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("privacySelected", privacySelected);
        editor.commit();
    }

    public static void setSplashGuideShown(Context context, boolean isSplashGuideShown) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("splashGuideShow", isSplashGuideShown);
        editor.commit();
    }

    public static boolean isSplashGuideShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Defaults to false, so on a fresh install the guide counts as not shown.
        return prefs.getBoolean("splashGuideShow", false);
    }

    /**
     * ISO 639 code of the language the app's resources are shown in, e.g. "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The context is not used; Build.MODEL is the model string the system reports for the device.
     */
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
