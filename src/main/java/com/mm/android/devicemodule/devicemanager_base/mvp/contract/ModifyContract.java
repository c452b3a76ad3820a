/*
 * Declares a rename flow. The presenter submits a name with a Context, and the view shows loading
 * and a result made of an int id, a text and a token string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModifyContract {
    interface View2 extends IBaseView {
        void showLoading();
        void showResult(int id, String text, String token);
    }

    interface Presenter extends IBasePresenter {
        void submit(String name,Context context);
    }
}
