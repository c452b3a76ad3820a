/*
 * Combines methods that return a result directly (the filtered Device list, the device count, and
 * removal by id or by name) with two void operations that take a Handler: updating a device, and
 * requesting devices filtered by type, camera allowance, device source and cloudCode.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public interface DeviceListModel4 {

    List<Device> getDevices(DeviceConstantHelper.DeviceType deviceType, boolean showHeader, boolean needDeviceSource, String cloudCode);

    int getDeviceCount();

    void updateDevice(Device device, Handler handler);

    void removeDeviceById(int Id);

    void deleteDeviceByName(String deviceName);

    void requestDevices(DeviceConstantHelper.DeviceType deviceType, boolean isAllowCamera, boolean needDeviceSource, String cloudCode, Handler handler);
}
