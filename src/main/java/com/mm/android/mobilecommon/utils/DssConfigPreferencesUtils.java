/*
 * Keeps app settings in the private SharedPreferences file "dss_config" behind one shared
 * instance: PTZ and capture values, playback, decoding and denoise options, guidance and tip
 * flags, menu orderings, a cloud message id and daylight-saving data. Callers get the instance
 * through getInstance, which binds its preferences handle from their Context. While that handle is
 * null, the accessors that check it return fallback values and the setters write nothing. Menu
 * lists are stored either as delimited id strings or as JSON through Gsoner. The time-zone pair
 * opens the file from a Context passed in directly instead of the cached handle.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DssConfigPreferencesUtils {
    /**
     * One file name shared by getInstance and the two time-zone methods, so every method here
     * reads and writes the same preferences file.
     */
    private static final String name = "dss_config";
    /**
     * Null until the first getInstance call, and reassigned on every later call.
     */
    private SharedPreferences mPreferences;

    private DssConfigPreferencesUtils() {
    }

    /**
     * Returns the same Holder instance on every call but overwrites its preferences handle each
     * time. Because the name and mode are fixed, every call binds the same file, whichever Context
     * is passed.
     */
    public static DssConfigPreferencesUtils getInstance(Context context) {
        DssConfigPreferencesUtils provider = Holder.mProvider;
        DssConfigPreferencesUtils preferencesUtils = provider;
        preferencesUtils.mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return provider;
    }

    public void setPTZConfig(int ptz) {
        if (mPreferences == null) {
            return;
        }
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a getter
        // called right after already sees the new value.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("ptz", ptz);
        editor.apply();
    }

    /**
     * Gives 5 both when no handle is bound and when nothing is stored, so callers cannot tell the
     * two cases apart.
     */
    public int getPTZConfig() {
        if (mPreferences == null) {
            return 5;
        }
        return mPreferences.getInt("ptz", 5);
    }

    public void setCaptureMode(int captureMode) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("captureMode", captureMode);
        editor.apply();
    }

    /**
     * Stored default is true, so this returns true until setFirstTimeGuidance(false) is saved, but
     * false while no handle is bound. The other three first-time getters behave the same way.
     */
    public boolean getFirstTimeGuidance() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("firstTimeGuidance", true);
    }

    public boolean getFirstTimeVideoGuidance() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("firstTimeVideoGuidance", true);
    }

    public boolean getFirstTimeConfigNetwork() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("firstTimeConfigNetwork", true);
    }

    public boolean getFirstTimeTalkTip() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("firstTimeTalkTip", true);
    }

    public void setFirstTimeGuidance(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("firstTimeGuidance", isShow);
        editor.apply();
    }

    public void setFirstTimeVideoGuidance(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("firstTimeVideoGuidance", isShow);
        editor.apply();
    }

    public void setFirstTimeConfigNetwork(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("firstTimeConfigNetwork", isShow);
        editor.apply();
    }

    public void setFirstTimeTalkTip(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("firstTimeTalkTip", isShow);
        editor.apply();
    }

    public int getCaptureMode() {
        if (mPreferences == null) {
            return 0;
        }
        return mPreferences.getInt("captureMode", 0);
    }

    public void setPushTime(int pushTime) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("pushTime", pushTime);
        editor.apply();
    }

    public int getPushTime() {
        if (mPreferences == null) {
            return 0;
        }
        return mPreferences.getInt("pushTime", 0);
    }

    public void setPrePlaybackTime(int time) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("prePlaybackTime", time);
        editor.apply();
    }

    public int getPrePlaybackTime() {
        if (mPreferences == null) {
            return 5;
        }
        return mPreferences.getInt("prePlaybackTime", 5);
    }

    public void setHarddecoding(boolean enable) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("harddecoding", enable);
        editor.apply();
    }

    public boolean getHarddecoding() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("harddecoding", false);
    }

    public void setDenoise(int level) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("denoise", level);
        editor.apply();
    }

    public int getDenoise() {
        if (mPreferences == null) {
            return 5;
        }
        return mPreferences.getInt("denoise", 5);
    }

    /**
     * Joins the ids with a trailing colon, e.g. ids 3, 9, 1 become "3:9:1:". An empty list stores
     * "", which getMenuItemList treats as unset.
     */
    public void setMenuItemList(List<MenuItem> list) {
        if (mPreferences == null) {
            return;
        }
        String s = "";
        for (MenuItem item : list) {
            s = s + item.getId() + ":";
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("menuItemList", s);
        editor.apply();
    }

    /**
     * Rebuilds the list in stored order by matching each stored id against defaultList. Stored ids
     * with no matching default are dropped, and defaults that were not stored are left out, except
     * id 9, which is appended when no stored id was 9 and OEMMoudle requires a cloud account.
     * Example: stored "3:1:" with default ids {1, 3, 9} and a cloud account needed gives [3, 1,
     * 9]. split drops the trailing empty token. A non-numeric token makes Integer.valueOf throw
     * NumberFormatException.
     */
    public List<MenuItem> getMenuItemList(List<MenuItem> defaultList) {
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        // When no handle is bound, the caller's own defaultList object is returned; the
        // empty-string branch below returns a new list holding the same items.
        if (mPreferences == null) return defaultList;
        String str = mPreferences.getString("menuItemList", "");
        if (str.equals("")){
            menuItemList.addAll(defaultList);
            return menuItemList;
        }
        String[] a = str.split(":");
        boolean hasCloudAccountItem = false;
        for (int i = 0; i < a.length; i++) {
            // Comparing the Integer with the int literal unboxes it, so this is a numeric
            // comparison, not a reference comparison.
            if (Integer.valueOf(a[i]) == 9) {
                hasCloudAccountItem = true;
            }
            for (MenuItem item : defaultList) {
                if (item.getId() == Integer.valueOf(a[i])) {
                    menuItemList.add(item);
                }
            }
        }
        if (!hasCloudAccountItem && OEMMoudle.instance().isNeedCloudAccount()) {
            for (MenuItem item : defaultList) {
                if (item.getId() == 9) {
                    menuItemList.add(item);
                }
            }
        }
        return menuItemList;
    }

    /**
     * Stores the ids comma-separated, e.g. (2, 5, 7) becomes "2,5,7" once the trailing comma is
     * deleted. At least one id is needed: with none, deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    public void setOldIndexMenu(int... menuIds) {
        if (mPreferences == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < menuIds.length; i++) {
            buffer.append(menuIds[i]);
            buffer.append(",");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        String values = buffer.toString();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("indexMenu", values);
        editor.apply();
    }

    /**
     * Serializes the whole list to JSON under "newIndexMenu", a different key from "indexMenu", so
     * both stored formats can exist side by side.
     */
    public void seIndexMenu(List<NewMenuItem> newMenuItems) {
        if (mPreferences == null) {
            return;
        }
        String value = Gsoner.getInstance().toJson(newMenuItems);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("newIndexMenu", value);
        editor.apply();
    }

    /**
     * Inverse of setOldIndexMenu: "2,5,7" becomes [2, 5, 7]. Returns null both when no handle is
     * bound and when nothing is stored.
     */
    public int[] getOldIndexMenu() {
        if (mPreferences == null) {
            return null;
        }
        String value = mPreferences.getString("indexMenu", "");
        if ("".equals(value)) {
            return null;
        }
        String[] values = value.split(",");
        int[] menuIds = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            menuIds[i] = Integer.parseInt(values[i]);
        }
        return menuIds;
    }

    /**
     * Returns null when no handle is bound or when the stored JSON is null or empty; otherwise
     * Gson parses the stored array.
     */
    public List<NewMenuItem> getIndexMenu() {
        List<NewMenuItem> menuItems = null;
        if (mPreferences != null) {
            String value = mPreferences.getString("newIndexMenu", "");
            LogHelper.d("blue", value, null);
            if (StringUtils.notNullNorEmpty(value)) {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<NewMenuItem>
                // at runtime, so Gson builds NewMenuItem elements instead of generic maps.
                Type type = new TypeToken<ArrayList<NewMenuItem>>() {
                }.getType();
                menuItems = (List<NewMenuItem>) Gsoner.parseJSONArray(value, type);
            }
        }
        return menuItems;
    }

    public void setCloudMsgID(String msgID) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("msgID", msgID);
        // Unlike the setters above, commit() writes to disk synchronously on the calling thread;
        // the tip-flag setters below do the same.
        editor.commit();
    }

    /**
     * Returns null when no handle is bound but "" when no id was ever saved, so callers must check
     * for both.
     */
    public String getCloudMsgID() {
        if (mPreferences == null) {
            return null;
        }
        return mPreferences.getString("msgID", "");
    }

    public void setDeviceAddTipFlag(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("tip_device_add", isShow);
        editor.commit();
    }

    /**
     * Tip flags default to false, the opposite of the first-time guidance flags.
     */
    public boolean isShowDeviceAddTip() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("tip_device_add", false);
    }

    public void setPreviewTipFlag(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("tip_preview", isShow);
        editor.commit();
    }

    public boolean isShowPreviewTip() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("tip_preview", false);
    }

    public void setFavTipFlag(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("tip_fav", isShow);
        editor.commit();
    }

    public boolean isShowFavTip() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("tip_fav", false);
    }

    public void setLocalShareTipFlag(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("tip_local_share", isShow);
        editor.commit();
    }

    public boolean isShowLocalShareTip() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("tip_local_share", false);
    }

    public void setDefaultPreviewTipFlag(boolean isShow) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("tip_default_preview", isShow);
        editor.commit();
    }

    public boolean isShowDefaultPreviewTip() {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean("tip_default_preview", false);
    }

    /**
     * Opens the file from the given Context, so it needs no null check on the cached handle. A key
     * missing from the map passes null to putString, which removes that entry, so the matching
     * default in getDefaultTimeZone applies again.
     */
    public void setDefaultTimeZone(Context context, HashMap<String, String> times) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("isOpen", times.get("isOpen"));
        editor.putString("startTime", times.get("startTime"));
        editor.putString("endTime", times.get("endTime"));
        editor.putString("summerTimeType", times.get("summerTimeType"));
        editor.commit();
    }

    /**
     * Each key falls back to its own default independently, so a partly saved set mixes stored and
     * default values; every value is returned as a String.
     */
    public HashMap<String, String> getDefaultTimeZone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        HashMap<String, String> timeZoneDatas = new HashMap<String, String>();
        timeZoneDatas.put("isOpen", preferences.getString("isOpen", "false"));
        timeZoneDatas.put("startTime", preferences.getString("startTime", "03-01 00:00"));
        timeZoneDatas.put("endTime", preferences.getString("endTime", "11-01 00:00"));
        timeZoneDatas.put("summerTimeType",preferences.getString("summerTimeType","1"));

        return timeZoneDatas;
    }

    /**
     * The instance is created only when Holder is first loaded, on the first getInstance call, and
     * JVM class initialization ensures it is created once.
     */
    private static class Holder {
        private static final DssConfigPreferencesUtils mProvider = new DssConfigPreferencesUtils();

    }

}
