/*
 * Declares the two sides of an account entry screen. The view hands over the typed username,
 * password and server address, and can clear its fields. The presenter submits the account and
 * reads back a saved account and password.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 账号录入协议
 */
public interface AccountInputContract {

    interface Presenter extends IBasePresenter {

        /**
         * 提交账号信息
         */
        void submitAccount();

        /**
         * 读取已保存的账号
         *
         * @return 账号字符串
         */
        String readAccount();

        /**
         * 读取已保存的密码
         *
         * @return 密码字符串
         */
        String readPassword();
    }

    interface View2 extends IBaseView {

        /**
         * 获取用户名
         *
         * @return 用户名字符串
         */
        String getUsername();

        /**
         * 获取密码
         *
         * @return 密码字符串
         */
        String getPassword();

        /**
         * 获取服务器地址
         *
         * @return 服务器地址字符串
         */
        String getServer();

        /**
         * 清空输入内容
         */
        void clearInput();
    }
}
