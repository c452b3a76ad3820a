/*
 * Declares a QR scan screen. The presenter prepares scanning with a Context and starts it. The
 * view shows or hides the scanner and displays the scanned text as a string.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 扫码协议
 */
public interface QrScanContract {

    interface Presenter extends IBasePresenter {

        /**
         * 初始化扫码信息
         */
        void prepareScan(Context context);

        /**
         * 开始扫码
         */
        void startScan();
    }

    interface View2 extends IBaseView {

        /**
         * 展示扫码结果
         *
         * @param res 扫码结果
         */
        void showScanResult(String res);

        /**
         * 显示扫码View
         */
        void showScanner();

        /**
         * 隐藏扫码View
         */
        void hideScanner();

    }

}
