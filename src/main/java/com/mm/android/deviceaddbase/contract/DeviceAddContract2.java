/*
 * Declares the view and presenter pair for submitting a device. The presenter submits or cancels
 * the submission, each with a Context-taking variant. The view reports whether input is valid,
 * shows a DEVICE_NET_INFO_EX, a message or a numbered step, hides its loading dialog and closes
 * the page.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceAddContract2 {
    interface View2 extends IBaseView {
        void hideLoadingDialog();

        boolean isInputValid();

        void showDeviceInfo(DEVICE_NET_INFO_EX deviceInfo);

        void showMessage(String message);

        void showStep(int step);

        void finishPage();
    }

    interface Presenter extends IBasePresenter {
        void cancelSubmit();

        void cancelSubmitWith(Context context);

        void submitDevice();

        void submitDeviceWith(Context context);
    }
}
