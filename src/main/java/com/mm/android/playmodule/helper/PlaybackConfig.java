/*
 * Persists playback start time, end time and type in the private "play_config" shared preferences
 * file. Every getInstance call looks that file up again through the app provider's context and
 * stores it on the single instance before returning it.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.cloud2.ProviderFactory;

public class PlaybackConfig {

    private PlaybackConfig() {
    }

    private static class Holder {
        private static final PlaybackConfig INSTANCE = new PlaybackConfig();
    }

    public static PlaybackConfig getInstance() {
        Context context = ProviderFactory.getAppProvider().getContext();
        Holder.INSTANCE.preferences = context.getSharedPreferences("play_config", Context.MODE_PRIVATE);
        return Holder.INSTANCE;
    }

    private SharedPreferences preferences;
    private String startTimeKey = "pbStartTime";
    private String endTimeKey = "pbEndTime";
    private String typeKey = "pbType";
    private String fullScreenGuideKey = "fullScreenGuide";

    public void setStartTime(String startTime) {
        // The null checks make setters do nothing, and getters return "" or -1, whenever no
        // preferences file is bound.
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(startTimeKey, startTime);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public String getStartTime() {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(startTimeKey, "");
    }

    public void setEndTime(String endTime) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(endTimeKey, endTime);
        editor.apply();
    }

    public String getEndTime() {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(endTimeKey, "");
    }

    public void setType(int type) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(typeKey, type);
        editor.apply();
    }

    public int getType() {
        if (preferences == null) {
            return -1;
        }
        // -1 comes back when no type has been saved, for example right after clear.
        return preferences.getInt(typeKey, -1);
    }


    /**
     * Removes only the three playback keys in one edit; any other key in the file stays.
     */
    public void clear() {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(startTimeKey);
        editor.remove(endTimeKey);
        editor.remove(typeKey);
        editor.apply();
    }
}
