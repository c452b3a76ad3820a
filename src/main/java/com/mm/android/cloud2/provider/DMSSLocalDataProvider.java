package com.mm.android.cloud2.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

/**
 * Local settings and state of the main module, read and written through one shared service.
 */
public interface DMSSLocalDataProvider extends IBaseProvider {

    int getSelectedIndex();

    HashMap<String, String> loadSummerTime(Context context);

    void setSelectedIndex(int position);

    void deleteDeviceData(int channel, int fromType);

    void saveSummerTime(Context context, HashMap<String, String> data);

    void setAccessDeviceIp(String ip);

    void setAutoLogin(boolean isAutoLogin);

    int getLastIndex();

    void setClickedMessageInfo(String info);

    void setShowPipCloseTip(boolean isEnable);

    int getRetryCount();

    void setSelectedAlarmDevice(String device);

    void setSoundEnabled(boolean isEnable);

    boolean isFirstRun();

    void setAddDeviceTipShown(boolean isEnable);

    int getEnhanceMode();

    void setPreviewListTipShown(boolean isEnable);

    boolean isAutoPlay();

    void setFavTipShown(boolean isEnable);

    boolean isMuted();

    void setUserExperienceEnabled(boolean enable);

    boolean isShowPipCloseTip();

    String getServerAddress();

    String getAccessDeviceIp();

    String getSelectedAlarmDevice();

    int getPort();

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

    String getAppType();
}
