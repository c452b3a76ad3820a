/*
 * Declares a Wi-Fi connection step. The presenter registers a receiver with a Context, starts or
 * cancels the connection, and unregisters. The view toggles a connecting state and shows the
 * result as a BSSID string.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Wi-Fi 连接协议
 */
public interface WifiConnectContract {

    /**
     * unregisterReceiver takes no Context, unlike registerReceiver.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 注册监听
         *
         * @param context 上下文
         */
        void registerReceiver(Context context);

        /**
         * 取消监听
         */
        void unregisterReceiver();

        /**
         * 启动连接
         */
        void startConnect();

        /**
         * 取消连接
         */
        void cancelConnect();
    }

    interface View2 extends IBaseView {
        /**
         * 显示正在连接状态
         */
        void showConnecting();

        /**
         * 隐藏正在连接状态
         */
        void hideConnecting();

        /**
         * 展示连接结果
         * @param bssid 连接结果
         */
        void showConnectResult(String bssid);
    }
}
