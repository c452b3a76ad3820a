/*
 * Pairs a presenter that returns the devices matching a keyword, as a concrete ArrayList, with a
 * view contract that declares no methods.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceSearchContract {
    interface DeviceSearchPresenter extends IBasePresenter {
        ArrayList<DeviceListBean> searchDevices(String keyword);
    }

    interface DeviceSearchView extends IBaseView {
    }
}
