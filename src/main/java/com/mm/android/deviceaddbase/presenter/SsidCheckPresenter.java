/*
 * Uses the device type from the shared config as the device name. If that type contains the
 * alarm-host marker, it tells the view to show the marker itself as the name.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.contract.DeviceNameContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SsidCheckPresenter<T extends DeviceNameContract.View2> extends BasePresenter<T> implements DeviceNameContract.Presenter {

    public SsidCheckPresenter(T view) {
        super(view);
    }

    @Override
    public void saveName() {
        // getDeviceType() must be non-null here, because contains is called on it directly.
        if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.ALARM_HOST_TYPE)) {
            mView.get().showName(DeviceAddManager.ALARM_HOST_TYPE);
        }
    }

    @Override
    public String getName() {
        return DeviceAddManager.getConfig().getDeviceType();
    }
}
