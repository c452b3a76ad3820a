/*
 * Declares a presenter that answers whether a given Android Context is valid, paired with an empty
 * view interface.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ContextCheckContract {

    interface Presenter extends IBasePresenter {
        boolean isContextValid(Context context);
    }

    interface View2 extends IBaseView {
    }
}
