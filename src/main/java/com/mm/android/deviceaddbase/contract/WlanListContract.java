package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

/**
 * WLAN 列表协议
 */
public interface WlanListContract {

    /**
     * Presenter owns the scanned WLAN list, scan state and the chosen access point.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 获取 WLAN 信息
         *
         * @return WLAN 信息列表
         */
        List<WlanInfo> getWlanInfos();

        /**
         * 启动扫描
         */
        void scanWlan();

        /**
         * 取消扫描
         */
        void stopScan();

        /**
         * 选择 WLAN
         *
         * @param position 选择的列表位置
         */
        void selectWlan(int position);

        /**
         * 获取选中的 WLAN 信息
         *
         * @return 选中的 WLAN 信息
         */
        NET_OUT_WLAN_ACCESSPOINT getSelectedAccessPoint();

        /**
         * 检查是否正在扫描
         *
         * @return 是否正在扫描
         */
        boolean isScanning();
    }

    /**
     * View switches between list, empty state and a scanning indicator.
     */
    interface View2 extends IBaseView {

        /**
         * 显示 WLAN 列表
         */
        void showWlanList();

        /**
         * 隐藏 WLAN 列表
         */
        void hideWlanList();

        /**
         * 显示为空
         */
        void showEmpty();

        /**
         * 设置扫描状态
         *
         * @param isScan 是否正在扫描
         */
        void setScanning(boolean isScan);
    }

}
