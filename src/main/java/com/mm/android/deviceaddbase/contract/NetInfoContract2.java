/*
 * Declares the view and presenter pair for network details: the presenter fetches and saves them,
 * and the view shows a DEVICE_NET_INFO_EX, reports whether the entered values are valid, shows an
 * error or hides the details.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NetInfoContract2 {
    interface View2 extends IBaseView {
        void showNetInfo(DEVICE_NET_INFO_EX netInfo);

        boolean isNetInfoValid();

        void showNetError();

        void hideNetInfo();
    }

    interface Presenter extends IBasePresenter {
        void fetchNetInfo();

        void saveNetInfo();
    }
}
