/*
 * Builds the device-and-channel list for a search view. Each device from AllDeviceQuery is paired
 * with the channels found by its serial number. The result keeps only devices whose platform value
 * is above 1, whose name is non-empty, and whose channel lookup is not null.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.contract.DeviceSearchContract;
import com.mm.android.base.mvp.model.AllDeviceQuery;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceChannelListPresenter<T extends DeviceSearchContract.DeviceSearchView, F extends AllDeviceQuery>
        extends BasePresenter<T> implements DeviceSearchContract.DeviceSearchPresenter {
    protected F model;

    public DeviceChannelListPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    private void initModel() {
        model = (F) new AllDeviceQuery();
    }

    @Override
    public ArrayList<DeviceListBean> searchDevices(String queryString) {
        List<DeviceEntity> devices = model.getDeviceList();

        ArrayList<DeviceListBean> deviceListBeans = new ArrayList<>();
        // Each call rescans the model's full device list and builds a new result list.
        for (int i = 0; i < devices.size(); i++) {
            // For example, a device with platform 2 and name "Gate" passes this check, while a
            // platform-1 device, or a device with a null or "" name, is skipped.
            if (devices.get(i).getDevPlatform() > 1 && devices.get(i).getDeviceName() != null && !devices.get(i).getDeviceName().equals("")) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(devices.get(i));
                deviceListBean.setChannelEntities(model.getChannelsBySn(devices.get(i).getSN()));

                // The duplicate check relies on DeviceListBean's equals. Beans whose channel list
                // is null are dropped here, after the channel lookup has already run.
                if (!deviceListBeans.contains(deviceListBean)) {
                    if (deviceListBean.getChannelEntities() != null) {
                        deviceListBeans.add(deviceListBean);
                    }
                }
            }
        }

        // Logs the final count under the "blue" tag.
        LogHelper.d("blue", "getDeviceListBeans = " + deviceListBeans.size(), null);

        return deviceListBeans;
    }
}
