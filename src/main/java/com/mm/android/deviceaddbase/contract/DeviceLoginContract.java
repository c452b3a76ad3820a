/*
 * Declares a device login screen. The presenter loads, saves, resets and validates login state,
 * and performs the login. It also sets and reports the login type, name and remember option. The
 * view reports remember and password-visibility choices, handles an incoming Intent and shows or
 * clears the fields.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备登录协议
 */
public interface DeviceLoginContract {

    interface Presenter extends IBasePresenter {

        void loadLoginState();

        void saveLogin();

        void resetLogin();

        void validateLogin();

        int getLoginTypeValue();

        void setLoginType(int loginType);

        String getLoginNameValue();

        boolean isRememberEnabled();

        void doLogin();
    }

    interface View2 extends IBaseView {

        boolean isRemembered();

        void handleLoginIntent(Intent data);

        void showLoginType(int loginTypeCode);

        void clearLoginFields();

        void showLogin();

        String getLoginName();

        String getLoginPassword();

        boolean isPasswordVisible();
    }
}
