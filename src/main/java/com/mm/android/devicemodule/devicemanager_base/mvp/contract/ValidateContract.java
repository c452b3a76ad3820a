/*
 * Declares account validation. The presenter checks an account string through check and answers
 * isValid for one as a boolean, and the view shows only a bare error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class ValidateContract {


    public interface View2 extends IBaseView {
        void showError();
    }

    public interface Presenter extends IBasePresenter {
        void check(String account);

        boolean isValid(String account);
    }
}
