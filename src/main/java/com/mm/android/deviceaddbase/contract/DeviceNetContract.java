/*
 * Declares the view and presenter pair for searching for a device: the presenter starts and stops
 * the search, and the view shows the searching state, a found DEVICE_NET_INFO_EX, a serial number
 * string or an error string.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceNetContract {
    interface View2 extends IBaseView {
        void showDeviceError(String str);

        void showDeviceSn(String str);

        void showFoundDevice(DEVICE_NET_INFO_EX deviceInfo);

        void showSearching();
    }

    interface Presenter extends IBasePresenter {
        void searchDevice();

        void stopSearch();
    }
}
