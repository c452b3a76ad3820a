/*
 * Declares a presenter that returns the device list directly as a list of DeviceEntity; the view
 * interface adds no methods.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListContract {


    interface Presenter extends IBasePresenter {

        List<DeviceEntity> loadDeviceList();
    }

    interface View2 extends IBaseView {
    }
}
