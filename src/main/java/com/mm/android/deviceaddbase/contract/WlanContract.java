/*
 * Declares a view that shows a WLAN name and a presenter that scans for WLANs and returns whether
 * one is connected.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WlanContract {

    interface View2 extends IBaseView {
        void showWlanName(String str);
    }

    interface Presenter extends IBasePresenter {
        boolean isWlanConnected();

        void scanWlan();
    }
}
