/*
 * Declares device-list operations that answer through a Handler (fetching by type with optional
 * refresh, removing or loading a batch, fetching one device's detail) plus a direct lookup of menu
 * items by id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public interface DeviceListModel {
    void getDevicesByType(DeviceConstantHelper.DeviceType type, boolean refresh, Handler handler);

    void removeDevices(List<Device> devices, Handler handler);

    void loadDevices(List<Device> devices, Handler handler);

    void getDeviceDetail(Device device, Handler handler);

    List<NewMenuItem> getMenuItems(String[] menuItemIds);
}
