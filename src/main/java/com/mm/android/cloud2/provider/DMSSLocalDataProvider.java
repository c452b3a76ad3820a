package com.mm.android.cloud2.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

/**
 * Local settings and state of the main module, read and written through one shared service.
 */
public interface DMSSLocalDataProvider extends IBaseProvider {

    int getSelectedIndex();

    HashMap<String, String> loadSettings(Context context);

    void setSelectedIndex(int position);

    /**
     * Stores a start and end pair; ordering of the two is not checked here.
     */
    void setRange(int start, int end);

    void saveSettings(Context context, HashMap<String, String> data);

    void setDeviceId(String deviceId);

    void setAutoLogin(boolean isAutoLogin);

    int getLastIndex();

    void setToken(String token);

    void setNotifyEnabled(boolean isEnable);

    int getRetryCount();

    /**
     * The parameter is named token though the setter is for the account.
     */
    void setAccount(String token);

    void setSoundEnabled(boolean isEnable);

    boolean isFirstRun();

    void setVibrateEnabled(boolean isEnable);

    int getStatus();

    void setPushEnabled(boolean isEnable);

    boolean isAutoPlay();

    void setAutoPlay(boolean isEnable);

    boolean isMuted();

    void setMuted(boolean isMuted);

    boolean isLoggedIn();

    String getServerAddress();

    String getUserName();

    /**
     * Hands back the stored password as a plain String.
     */
    String getPassword();

    int getPort();

    String getLanguage();

    boolean isPrivacyAccepted();

    boolean isGuideShown();

    boolean isRemembered();

    boolean isDebugMode();

    boolean isTraceEnabled();

    boolean isCloudEnabled();

    boolean isLiveEnabled();

    boolean isRecordEnabled();

    boolean isAlarmEnabled();

    String getDeviceToken();
}
