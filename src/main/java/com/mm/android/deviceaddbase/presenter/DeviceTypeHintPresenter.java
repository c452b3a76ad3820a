/*
 * Maps the configured device type to a family label and passes it to the view's showSsid. Branches
 * are checked in order and the first substring match wins. So a type that contains both the DB11
 * prefix and the L26 detail shows "DB".
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.contract.SsidContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceTypeHintPresenter<T extends SsidContract.View2> extends BasePresenter<T> implements SsidContract.Presenter {

    public DeviceTypeHintPresenter(T view) {
        super(view);
    }

    @Override
    public void confirmSsid() {
        String deviceType = DeviceAddManager.getConfig().getDeviceType();
        if (deviceType.contains(DeviceAddManager.DB11_PREFIX) || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) { //DB11
            mView.get().showSsid("DB");
        } else if (deviceType.contains(DeviceAddManager.L26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_L26_MODEL)) {
            mView.get().showSsid("L26");
        } else if (deviceType.contains(DeviceAddManager.C26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_C26E_MODEL)
                || deviceType.contains(DeviceAddManager.ADC2W_MODEL)) {
            mView.get().showSsid("C26");
        } else if (DeviceAddManager.getConfig().isVtoDevice()) {
            mView.get().showSsid("VTO");
        } else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            mView.get().showSsid("ALARMBOX");
        } else {
            mView.get().showSsid("Other");
        }
    }
}
