/*
 * Declares a presenter that reports an integer count, paired with a view interface that adds no
 * methods.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CountContract {
    interface Presenter extends IBasePresenter {
        int getCount();
    }

    interface View2 extends IBaseView {
    }
}
