/*
 * Pairs a device-list view with its presenter: the presenter loads devices of one type and answers
 * through showDevices.
 */
package com.mm.android.base.devicemain.contract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 具体设备
 */
public interface DeviceListContract {
    /**
     * 视图抽象类
     */
    interface DeviceListView extends IBaseView {
        /**
         * In SplashPresenter the first list is the refreshed list to display, and the second is
         * everything the type query returned.
         */
        void showDevices(List<Device> devices, List<Device> allDevices);
    }

    /**
     * 业务抽象类
     */
    interface DeviceListPresenter extends IBasePresenter {
        void loadDevicesByType(DeviceConstantHelper.DeviceType deviceType);
    }
}
