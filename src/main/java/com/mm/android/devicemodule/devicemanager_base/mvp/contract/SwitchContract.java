/*
 * Carries one boolean each way: the view sets its checked state, and the presenter takes a boolean
 * through setEnabled.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SwitchContract {
    interface View2 extends IBaseView {
       void setChecked(boolean checked);
    }

    interface Presenter extends IBasePresenter {
        void setEnabled(boolean checked);
    }
}
