/*
 * Declares a login screen. The presenter checks the network, takes an account and a password,
 * connects, logs out and registers. The view shows results, messages, loading and account data
 * from a Bundle, and saves and restores its state through Bundles.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class LoginContract {
    public interface View2 extends IBaseView{
        void showResult(boolean isAvailable, String msg);
        void setVisible(boolean visible);
        void setEnabled(boolean enabled);
        void showAccount(Bundle bundle);
        void showMessage(String msg);
        void showLoading();
        void saveState(Bundle bundle);
        void setName(String name);
        void restoreState(Bundle bundle);
    }

    public interface Presenter extends IBasePresenter {
        void checkNetwork();
        void setAccount(String account);
        void setPassword(String password);
        void connect();
        void logout();

        void register();
    }
}
