/*
 * Declares an editing screen for device network parameters. The presenter loads them and saves
 * changes. The view shows a DEVICE_NET_INFO_EX structure, toggles a loading state and reports
 * errors.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 网络信息管理协议
 */
public interface NetInfoContract {

    interface Presenter extends IBasePresenter {

        /**
         * 加载网络参数
         */
        void loadNetInfo();

        /**
         * 保存已修改的网络参数
         */
        void saveNetInfo();
    }

    /**
     * Errors reach this view as an int id rather than as a message string.
     */
    interface View2 extends IBaseView {

        /**
         * 展示设备网络参数
         *
         * @param netInfoEx 设备网络参数扩展结构
         */
        void showNetInfo(DEVICE_NET_INFO_EX netInfoEx);

        /**
         * 展示加载中状态
         */
        void showLoading();

        /**
         * 隐藏加载中状态
         */
        void hideLoading();

        /**
         * 展示错误提示
         *
         * @param errorId 错误码
         */
        void showError(int errorId);
    }
}
