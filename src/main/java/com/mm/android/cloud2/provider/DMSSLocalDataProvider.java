/*
 * Declares read and write access to the main module's locally kept settings and one-time tips,
 * reached through the MainModule route. Many members come as getter and setter pairs named after
 * one setting, for example setFavTipShown and isFavTipShown, or setNonWifiPlayAllowed and
 * isNonWifiPlayAllowed.
 */
package com.mm.android.cloud2.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

public interface DMSSLocalDataProvider extends IBaseProvider {

    /**
     * Page the app opens on (-1 home, 0 preview, 3 door, 4 alarm, 8 door access).
     */
    int getSelectedIndex();

    HashMap<String, String> loadSummerTime(Context context);

    /**
     * This setter takes a page code of the kind getSelectedIndex returns.
     */
    void setSelectedIndex(int position);

    void deleteDeviceData(int channel, int fromType);

    /**
     * saveSummerTime and loadSummerTime exchange the summer-time settings as a string-to-string
     * map, and both need a Context.
     */
    void saveSummerTime(Context context, HashMap<String, String> data);

    void setAccessDeviceIp(String ip);

    void setAutoLogin(boolean isAutoLogin);

    /**
     * Snapshot mode from the local settings: 0 single, above 0 continuous.
     */
    int getDefaultSplit();

    void setClickedMessageInfo(String info);

    void setShowPipCloseTip(boolean isEnable);

    int getRetryCount();

    void setSelectedAlarmDevice(String device);

    void setSoundEnabled(boolean isEnable);

    boolean isHardDecodeEnabled();

    void setAddDeviceTipShown(boolean isEnable);

    /**
     * Stored denoise level; callers pass it minus one as the audio enhance mode.
     */
    int getEnhanceMode();

    void setPreviewListTipShown(boolean isEnable);

    boolean isAutoPlay();

    void setFavTipShown(boolean isEnable);

    boolean isMuted();

    void setUserExperienceEnabled(boolean enable);

    boolean isShowPipCloseTip();

    /**
     * AppProvider also declares a getServerAddress. This one belongs to the main module's local
     * data.
     */
    String getServerAddress();

    String getAccessDeviceIp();

    String getSelectedAlarmDevice();

    /**
     * PTZ step (1 to 8) from the local settings.
     */
    int getMaxSplit();

    String getClickedMessageInfo();

    boolean isAddDeviceTipShown();

    boolean isPreviewListTipShown();

    boolean isFavTipShown();

    boolean isDebugMode();

    boolean isTraceEnabled();

    boolean isCloudEnabled();

    boolean isLiveEnabled();

    boolean isRecordEnabled();

    boolean isPad();

    /**
     * Unlike AppProvider.getAppType, which returns an int, this one returns a String.
     */
    String getAppType();

    String getLocalFilePath();

    boolean isDebug();

    boolean isNonWifiPlayAllowed();

    void setNonWifiPlayAllowed(boolean allowed);

    int getRecordTimeSpanIndex();

    void setPreviewShown(boolean shown);

    boolean isChannelDeviceHidden();

    boolean isRebootHidden();

    boolean isBrandModeRestricted();

    boolean isBrandModeUnavailable();

    boolean isCloudImportEnabled();

    boolean isCardImportEnabled();

    boolean isSettingTitleEnabled();
}
