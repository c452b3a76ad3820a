/*
 * Declares a Wi-Fi list view and a Wi-Fi list presenter. The view shows scanned networks, the
 * current network, a status code, and a connecting state for an SSID. The presenter scans using an
 * Android Context, connects to a chosen WifiInfo, and exposes the current Wi-Fi and the cloud
 * DeviceEntity.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface WifiListContract {

    interface WifiListView extends IBaseView {
        void showWifiList(List<WifiInfo> wifiInfos);

        void showCurrentWifi(CurWifiInfo wifiInfo);

        void showWifiStatus(int status);

        void showWifiConnecting(String ssid, boolean isCurrentWifiConnected);
    }

    interface WifiListPresenter extends IBasePresenter{
        CurWifiInfo getCurrentWifi();

        void connectWifi(WifiInfo wifiInfo);

        void scanWifi(Context context);

        DeviceEntity getDeviceEntity();
    }
}
