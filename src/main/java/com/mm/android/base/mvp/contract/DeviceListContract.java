/*
 * Pairs a presenter that returns the device list as DeviceListBean values with a view contract
 * that declares no methods of its own.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListContract {
    interface DeviceListPresenter extends IBasePresenter {
        List<DeviceListBean> loadDevices();
    }

    interface DeviceListView extends IBaseView {
    }
}
