/*
 * Declares the permission step for adding devices. The presenter uses a Context to check whether
 * permissions are held, and can ask for them. The view shows a text message about permissions.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备添加权限协议
 */
public interface PermissionContract {

    interface Presenter extends IBasePresenter {

        /**
         * 检查权限
         *
         * @param context 上下文
         * @return 是否已具备权限
         */
        boolean checkPermission(Context context);

        /**
         * 请求权限
         */
        void requestPermission();
    }

    interface View2 extends IBaseView {

        /**
         * 显示权限提示信息
         *
         * @param message 提示信息
         */
        void showPermissionMessage(String message);
    }
}
