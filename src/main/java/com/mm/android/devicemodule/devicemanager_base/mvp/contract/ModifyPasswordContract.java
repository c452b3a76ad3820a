/*
 * Declares a password-change view that reports success or an error string, and a presenter that
 * takes the old and new password strings to change it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModifyPasswordContract {

    interface ModifyPasswordView extends IBaseView{

        void showPasswordSaved();

        void showPasswordError(String errorStr);
    }

    interface ModifyPasswordPresenter extends IBasePresenter{

        void changePassword(String oldPwdNumStr, String newPwdNumStr);
    }
}
