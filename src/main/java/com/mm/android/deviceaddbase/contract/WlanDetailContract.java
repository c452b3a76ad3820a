package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.WlanInfo;

/**
 * WLAN 密码输入协议
 */
public interface WlanDetailContract {

    /**
     * Presenter exposes the chosen access point and its WlanInfo and performs the connection.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 获取 SSID 相关信息
         *
         * @return SSID 信息
         */
        NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo();

        /**
         * 获取 WLAN 信息
         *
         * @return WLAN 信息
         */
        WlanInfo getWlanInfo();

        /**
         * 连接 WLAN
         */
        void connectWlan();
    }

    /**
     * View shows details and supplies the password typed by the user.
     */
    interface View2 extends IBaseView {

        /**
         * 显示 WLAN 详情
         */
        void showWlanDetail();

        /**
         * 隐藏 WLAN 详情
         */
        void hideWlanDetail();

        /**
         * 获取 WLAN 密码
         *
         * @return WLAN 密码
         */
        String getWlanPassword();
    }

}
