/*
 * Declares a Wi-Fi name view that both supplies the typed name through getWifiName and displays
 * one, and a presenter whose saveWifi takes no arguments.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WifiNameContract {
    interface WifiNameView extends IBaseView{
        String getWifiName();

        void showWifiInfo(CurWifiInfo wifiInfo);

        void setWifiName(String name);
    }

    interface WifiNamePresenter extends IBasePresenter{

        void saveWifi();
    }
}
