/*
 * Declares the view and presenter pair for connecting to a device: the view shows a loading state
 * or an error string, and the presenter starts or cancels the connection, each with a variant
 * taking a Context.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddStepContract {

    interface View2 extends IBaseView {
        void showLoading();

        void showError(String str);
    }

    interface Presenter extends IBasePresenter {
        void connectDevice();

        void connectDeviceWith(Context context);

        void cancelConnect();

        void cancelConnectWith(Context context);
    }
}
