/*
 * Declares a text input whose view returns, clears and sets its text, and whose presenter offers
 * only a no-argument confirm().
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface InputContract {
    interface View2 extends IBaseView {
        String getInputText();
        void clearInput();
        void setInputText(String text);
    }

    interface Presenter extends IBasePresenter {
        void confirm();
    }
}
