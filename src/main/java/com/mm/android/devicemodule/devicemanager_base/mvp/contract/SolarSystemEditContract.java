/*
 * Declares an edit screen whose presenter returns a SolarSystemItem and takes a new name as a
 * String, and whose view shows an int index.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class SolarSystemEditContract {
    public interface View2 extends IBaseView {
        void showIndex(int index);
    }

    public interface Presenter extends IBasePresenter {
        SolarSystemItem getItem();
        void setName(String name);
    }
}
