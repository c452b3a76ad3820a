/*
 * Pairs a view with no methods of its own with a presenter whose single action is a no-argument
 * execute().
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ActionContract {
    interface View2 extends IBaseView {

    }

    interface Presenter extends IBasePresenter {
        void execute();
    }
}
