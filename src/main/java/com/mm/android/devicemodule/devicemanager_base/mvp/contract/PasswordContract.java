/*
 * Declares a password change. The presenter's submit takes old, new and confirm passwords plus a
 * question string, and the view reports only success or error, with no detail.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordContract {
    interface View2 extends IBaseView {
        void showError();
        void showSuccess();
    }

    interface Presenter extends IBasePresenter {
        void submit(String oldPassword, String newPassword, String confirmPassword, String question);
    }
}
