/*
 * Declares a view that shows one SSID string and a presenter whose only action is confirming it.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SsidContract {
    interface View2 extends IBaseView {
        void showSsid(String str);
    }

    interface Presenter extends IBasePresenter {

        void confirmSsid();
    }
}
