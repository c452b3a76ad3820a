/*
 * Pairs the main page view with its presenter: the view opens a function module with an argument
 * bundle and shows menu entries, while the presenter handles logout and cloud SDK setup.
 */
package com.mm.android.base.devicemain.contract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 主页
 */

public interface MainContract {
    /**
     * 视图抽象类
     */
    interface MainView extends IBaseView {
        void openFunction(MainNativationHelper.FunctionMode FunctionMode, Bundle bundle);

        void showMenuItems(List<MenuItem> menuItems);
    }

    /**
     * 业务抽象类
     */
    interface MainPresenter extends IBasePresenter {

        void handleLogout(Context context);

        void initCloudSdk(Context context);
    }
}
