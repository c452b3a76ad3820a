/*
 * Classifies the configured device type into a family label for showWlanName. It also answers,
 * from the same type string, whether the type belongs to a fixed set of families. Neither method
 * looks at the phone's network; both read only DeviceAddManager.getConfig().getDeviceType().
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.contract.WlanContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceTypePresenter2<T extends WlanContract.View2> extends BasePresenter<T> implements WlanContract.Presenter {

    public DeviceTypePresenter2(T view) {
        super(view);
    }

    @Override
    public void scanWlan() {
        // Same order as the hint presenter's mapping, plus a DS branch, and the first match wins.
        // Unlike that mapping, an unmatched type is shown as the raw type string rather than a
        // fixed label.
        String deviceType = DeviceAddManager.getConfig().getDeviceType();
        if (deviceType.contains(DeviceAddManager.DB11_PREFIX) || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
            mView.get().showWlanName("DB");
        } else if(deviceType.contains(DeviceAddManager.L26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_L26_MODEL)){
            mView.get().showWlanName("L26");
        } else if (deviceType.contains(DeviceAddManager.C26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_C26E_MODEL)||deviceType.contains(DeviceAddManager.ADC2W_MODEL)) {
            mView.get().showWlanName("C26");
        } else if (DeviceAddManager.getConfig().isVtoDevice()) {
            mView.get().showWlanName("VTO");
        } else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            mView.get().showWlanName("ALARMBOX");
        } else if(deviceType.contains(DeviceAddManager.DS11_PREFIX) || deviceType.contains(DeviceAddManager.BELL_RING_TYPE)){
            mView.get().showWlanName("DS");
        }else{
            mView.get().showWlanName(deviceType);
        }

    }

    @Override
    public boolean isWlanConnected() {
        String deviceType = DeviceAddManager.getConfig().getDeviceType();
        // True for the DB, L26, C26 and DS families of scanWlan. A type that scanWlan labels VTO
        // or ALARMBOX, or shows raw, gives false unless it also contains one of these substrings.
        return deviceType.contains(DeviceAddManager.DB11_PREFIX) || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)
               || deviceType.contains(DeviceAddManager.L26_DETAIL)|| deviceType.contains(DeviceAddManager.IPC_L26_MODEL)
               || deviceType.contains(DeviceAddManager.C26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_C26E_MODEL)
               || deviceType.contains(DeviceAddManager.ADC2W_MODEL)
               || deviceType.contains(DeviceAddManager.DS11_PREFIX) || deviceType.contains(DeviceAddManager.BELL_RING_TYPE);
    }
}
