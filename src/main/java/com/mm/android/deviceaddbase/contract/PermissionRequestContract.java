/*
 * Declares a presenter that requests every needed permission and opens the settings page, both
 * through a Context, with a view that shows a rationale.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PermissionRequestContract {

    interface Presenter extends IBasePresenter {

        /**
         * 请求所需权限
         *
         * @param context 上下文
         */
        void requestAllPermissions(Context context);

        /**
         * 打开权限设置
         *
         * @param activity 上下文
         */
        void openPermissionSettings(Context activity);
    }

    interface View2 extends IBaseView {

        void showPermissionRationale();

    }
}
