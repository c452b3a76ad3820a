/*
 * Declares a naming step in which the presenter saves and returns a device name and the view shows
 * it.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceNameContract {

    interface Presenter extends IBasePresenter {

        void saveName();

        String getName();
    }

    interface View2 extends IBaseView {

        void showName(String name);
    }
}
