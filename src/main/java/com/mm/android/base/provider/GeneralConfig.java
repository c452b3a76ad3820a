/*
 * Process-wide store for playback and message-list preferences, kept in the private
 * SharedPreferences file dss_general_config. The singleton comes from a holder class, so it is
 * built on first use. Each getInstance call reattaches it to the prefs of the context passed in.
 * Each accessor first checks that prefs are attached and otherwise returns a fixed fallback or
 * skips the write. Boolean settings are saved with apply, which writes in the background; integer
 * settings use commit, which writes synchronously.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.base.util.ServerConfig;
import com.mm.android.cloud2.ProviderFactory;

public class GeneralConfig {

    /**
     * Shared by all callers and replaced on each getInstance call, so it always points at the
     * prefs of the most recent context given.
     */
    private SharedPreferences sharedPrefs;

    private GeneralConfig() {

    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, on first access to this
     * class, without explicit locking.
     */
    private static class GeneralConfigHolder {

        private static final GeneralConfig INSTANCE = new GeneralConfig();
    }

    public static GeneralConfig getInstance(Context context) {
        GeneralConfig config = GeneralConfigHolder.INSTANCE;
        config.sharedPrefs = context.getSharedPreferences("dss_general_config", Context.MODE_PRIVATE);
        return config;
    }

    public void setAutoPlayback(boolean flag) {
        if (null == sharedPrefs) {
            return;
        }

        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean("auto_playback", flag);
        edit.apply();
    }

    public boolean isAutoPlayback() {
        if (null == sharedPrefs) {
            return false;
        }

        return sharedPrefs.getBoolean("auto_playback", false);
    }

    public void setMemoryPlay(boolean flag) {
        if (null == sharedPrefs) {
            return;
        }

        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean("memory_play", flag);
        edit.apply();
    }

    public boolean isMemoryPlay() {
        if (null == sharedPrefs) {
            return false;
        }

        return sharedPrefs.getBoolean("memory_play", false);
    }

    public boolean isPictureInPicture() {
        if (null == sharedPrefs) {
            return false;
        }
        // Defaults to true when the key has never been written, unlike auto playback and memory
        // play, which default to false.
        return sharedPrefs.getBoolean("picture_in_picture", true);
    }

    public void setPictureInPicture(boolean open) {
        if (null == sharedPrefs) {
            return;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean("picture_in_picture", open);
        edit.apply();
    }

    /**
     * 画中画首次关闭提示
     */
    public boolean isFirstClosePicInPic() {
        if (null == sharedPrefs) {
            return false;
        }
        // Also defaults to true until a value has been stored.
        return sharedPrefs.getBoolean("first_close_pic_in_pic", true);
    }

    public void setFirstClosePicInPic(boolean isFirst) {
        if (null == sharedPrefs) {
            return;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean("first_close_pic_in_pic", isFirst);
        edit.apply();
    }

    /**
     * 标签消息筛选条件持久化
     */
    public void setLocalMessageFilterType(int filterType) {
        if (null == sharedPrefs) {
            return;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt("local_message_filter_type", filterType);
        // commit blocks until the write finishes, so the value is stored before the caller
        // continues.
        edit.commit();
    }

    public int getLocalMessageFilterType() {
        if (null == sharedPrefs) {
            return 0;
        }
        return sharedPrefs.getInt("local_message_filter_type", 0);
    }

    /**
     * 标签消息筛选条件持久化
     */
    public void setCloudMessageFilterType(int filterType) {
        if (null == sharedPrefs) {
            return;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt("cloud_message_filter_type", filterType);
        edit.commit();
    }

    public int getCloudMessageFilterType() {
        if (null == sharedPrefs) {
            return 0;
        }
        return sharedPrefs.getInt("cloud_message_filter_type", 0);
    }

    public void setLastPageIndex(int index) {
        if (null == sharedPrefs) {
            return;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt("last_page_index", index);
        edit.commit();
    }

    /**
     * There are two fallbacks here: -1 when no prefs are attached, and 0 when the key was never
     * written.
     */
    public int getLastPageIndex() {
        if (null == sharedPrefs) {
            return -1;
        }
        return sharedPrefs.getInt("last_page_index", 0);
    }

    public void setMessageFilterType(int filterType) {
        if (null == sharedPrefs) {
            return;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt("message_filter_type", filterType);
        edit.commit();
    }

    public int getMessageFilterType() {
        if (null == sharedPrefs) {
            return 0;
        }
        return sharedPrefs.getInt("message_filter_type", 0);
    }

    public String getConfigString() {
        // Not read from the prefs. It looks up the server address for the current account name
        // from getUsername(3), so it does not depend on sharedPrefs.
        return ServerConfig.getServerAddress(ProviderFactory.getAccountCustomProvider().getUsername(3));
    }
}
