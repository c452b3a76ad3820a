/*
 * Declares the confirm step for adding a device: the presenter either confirms or cancels the
 * addition, and the view only shows the confirmation.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 确认添加协议
 */
public interface ConfirmContract {

    interface Presenter extends IBasePresenter {

        /**
         * 确认添加设备
         */
        void confirmAdd();

        /**
         * 取消添加设备
         */
        void cancelAdd();
    }

    interface View2 extends IBaseView {

        /**
         * 展示确认
         */
        void showConfirm();
    }
}
