package com.mm.android.deviceaddbase.contract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Wi-Fi 配网协议
 */
public interface WifiSetupContract {

    /**
     * Presenter takes the incoming Intent, the SSID and password, and reports whether Wi-Fi is on.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 处理传入的 Intent
         *
         * @param intent intent
         */
        void handleWifiIntent(Intent intent);

        /**
         * 设置 SSID
         *
         * @param wifiSSID SSID 名
         */
        void setWifiName(String wifiSSID);

        /**
         * 连接 Wi-Fi
         *
         * @param wifiPassword Wi-Fi 密码
         * @param context      上下文
         */
        void connectWifi(String wifiPassword, Context context);

        boolean isWifiEnabled();
    }

    /**
     * View shows each connection stage, from connecting through retry, timeout and done.
     */
    interface View2 extends IBaseView {

        /**
         * 显示 Wi-Fi 配置页面
         */
        void showWifiSetup();

        /**
         * 显示 SSID 名称
         *
         * @param wifiName SSID 名称
         */
        void showWifiName(String wifiName);

        /**
         * 隐藏 WiFi 配置页面
         */
        void hideWifiSetup();

        void showWifiError();

        void showWifiConnecting();

        void showWifiConnected();

        void showWifiFailed();

        void showWifiRetry();

        void showWifiTimeout();

        void showWifiDone();

        /**
         * 显示 Wi-Fi 状态
         */
        void showWifiStatus(String wifiStatus);

        /**
         * 显示 Wi-Fi 密码
         *
         * @param wifiPassword Wi-Fi 密码
         */
        void showWifiPassword(String wifiPassword);

    }
}
