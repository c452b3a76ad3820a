/*
 * Declares a screen that fetches a device's network information. The view shows progress, then the
 * result as a NetSDK DEVICE_NET_INFO_EX structure.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备网络参数协议
 */
public interface DeviceNetInfoContract {

    /**
     * fetchDeviceInfo returns void, so showDeviceInfo is the declared path for its result.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 获取设备网络信息
         */
        void fetchDeviceInfo();
    }

    interface View2 extends IBaseView {

        /**
         * 展示设备网络信息
         *
         * @param netInfoEx 设备网络参数扩展结构
         */
        void showDeviceInfo(DEVICE_NET_INFO_EX netInfoEx);

        /**
         * 展示加载进度
         */
        void showProgress();
    }
}
