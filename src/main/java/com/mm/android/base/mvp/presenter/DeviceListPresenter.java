/*
 * Collects devices with platform value above 1, each paired with its channels by serial number,
 * into one list that loadDevices hands to the view. The intent and the bundle dispatch paths both
 * read the "module" value and run the same scan. Both append to the shared deviceBeans field, so
 * calling either path more than once adds to what is already there.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.contract.DeviceListContract;
import com.mm.android.base.mvp.model.CloudDeviceSource;
import com.mm.android.base.mvp.model.CloudDeviceSourceImpl;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter<T extends DeviceListContract.DeviceListView, F extends CloudDeviceSource> extends BasePresenter<T> implements DeviceListContract.DeviceListPresenter {
    private String moduleName;

    /**
     * Shared by both dispatch paths and never cleared in this class, so its contents accumulate
     * across dispatch calls.
     */
    private List<DeviceListBean> deviceBeans = new ArrayList<>();

    protected F model;

    public DeviceListPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new CloudDeviceSourceImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // With a null intent, moduleName keeps its previous value, but the device scan below still
        // runs.
        if (intent != null) {
            moduleName = intent.getStringExtra("module");
        }

        List<DeviceEntity> devices = model.getDeviceList();
        for (int i = 0; i < devices.size(); i++) {
            // Unlike the search presenter, this scan has no name check and keeps beans whose
            // channel lookup returned null.
            if (devices.get(i).getDevPlatform() > 1) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(devices.get(i));
                deviceListBean.setChannelEntities(model.getChannelsBySn(devices.get(i).getSN()));

                // Duplicates are screened only through DeviceListBean's equals.
                if (!deviceBeans.contains(deviceListBean)) {
                    deviceBeans.add(deviceListBean);
                }
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);

        // With a null bundle, moduleName keeps its previous value, but the device scan below still
        // runs.
        if (bundle != null) {
            moduleName = bundle.getString("module");
        }

        List<DeviceEntity> devices = model.getDeviceList();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDevPlatform() > 1) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(devices.get(i));
                deviceListBean.setChannelEntities(model.getChannelsBySn(devices.get(i).getSN()));

                if (!deviceBeans.contains(deviceListBean)) {
                    deviceBeans.add(deviceListBean);
                }
            }
        }
    }

    @Override
    public List<DeviceListBean> loadDevices() {
        // Returns the field itself, so changes the caller makes show up in later calls and
        // dispatches.
        return deviceBeans;
    }
}
