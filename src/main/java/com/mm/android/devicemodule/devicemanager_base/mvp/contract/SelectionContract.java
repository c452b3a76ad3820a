/*
 * Declares a selection screen whose view shows an ArrayList of selected strings and whose
 * presenter offers only a no-argument confirm().
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface SelectionContract {
    interface View2 extends IBaseView {
        void showSelected(ArrayList<String> selected);
    }

    interface Presenter extends IBasePresenter {
        void confirm();
    }
}
