/*
 * Pairs a presenter that gets and sets a single int value with a view contract that declares no
 * methods.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ValueContract {
    interface ValuePresenter extends IBasePresenter {
        int getValue();

        void setValue(int value);
    }

    interface ValueView extends IBaseView {
    }
}
