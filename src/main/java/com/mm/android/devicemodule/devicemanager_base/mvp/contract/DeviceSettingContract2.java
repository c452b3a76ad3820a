/*
 * Defines the contract for a device settings screen. The view shows the device name, version,
 * cloud-upgrade and alarm-output info, Wi-Fi, storage, channel and status values, and it can start
 * activities. The presenter loads and checks each of those areas, saves settings, starts upgrades
 * and restarts the device. Cloud-upgrade results reach the view as the NetSDK
 * NET_OUT_CHECK_CLOUD_UPGRADER type, so the view depends on that SDK type directly. Only
 * declarations appear here; the order in which loads and checks run is left to implementations.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Nested interfaces in an interface are implicitly public and static, which is why
 * DeviceSettingView and DeviceSettingPresenter carry no modifiers yet are usable from other
 * packages.
 */
public interface DeviceSettingContract2 {

    interface DeviceSettingView extends IBaseView {

        Activity getActivity();

        void showTipById(int resId);

        void showTipWithDuration(int resId, int duration);

        /**
         * Both start methods take a raw Class in addition to the Intent, so implementations
         * receive the target class separately from the Intent.
         */
        void startActivityForResult2(Intent intent, int requestCode, Class clazz);

        void startActivity2(Intent intent, Class classObject);

        // 云升级信息发生改变
        void showCloudUpgradeInfo(NET_OUT_CHECK_CLOUD_UPGRADER cloudUpgradeInfo);

        // 警戒输出信息发生改变
        void showAlarmOutInfo(AllAlarmOutInfo alarmOutInfo);

        void showDeviceName(String devName);
        /**
         * The version and release date arrive as plain strings next to the whole DeviceVersion
         * object.
         */
        void showVersionInfo(String version,String releaseDate, DeviceVersion deviceVersion);
        /**
         * 显示加载动画
         * @param isShown
         */
        void setLoadingVisible(boolean isShown);

        /**
         * 设置两个按钮是否可以点击
         * @param isResetEnabled
         * @param isConfirmEnabled
         */
        void setButtonsEnabled(boolean isResetEnabled,boolean isConfirmEnabled);

        void dismissProgress();

        // 警戒输出状态发生改变
        void showAlarmOutStatus(int status);
        // 通道状态发生改变
        void showChannelStatus(int channelIndex,int position);

        void showWifiName(String name);
        void setSwitchChecked(boolean isChecked);

        void showSuccess();

        void showRetryCount(int retryCount);

        void showDescription(String description);

        void setRefreshEnabled(boolean isEnabled);

        void showStorageSize(int size);

        void showSerialNumber(String sn);

        void showPosition(int position);

        void showStatusText(String text);

        void showError(String str);
    }

    interface DeviceSettingPresenter extends IBasePresenter{

        void onNavigate(String path, Bundle bundle);

        void setAutoUpgrade(boolean enable);

        // 刷新控制面板的状态
        void refreshData();

        Device getDevice();

        void setWifiEnabled(boolean enable);

        int getChannelIndex();

        void setSelectedIndex(int channelIndex);

        void saveSettings();
        // 获取当前的wifi数据
        CurWifiInfo getWifiInfo();


        void startUpgrade();
        void setChannel(int position);

        void loadSound();
        void loadStorage();

        void loadCloud();

        void loadAlarmOut();

        void loadChannel();

        void loadWifi();

        void checkUpgrade();

        void loadDeviceInfo();

        void checkWifi();

        void restartDevice();
        void loadRights();
        void checkCloud();
        void checkAlarm();
        void checkStorage();
    }
}
