/*
 * Provider contract, keyed by device id string, for reading a device's channel count, entity,
 * name, online state and shared state. It also renames devices: name and alias each have a direct
 * setter and an Async variant taking a boolean and a Handler, and isReady may throw
 * BusinessException.
 */
package com.mm.android.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

public interface DeviceProvider<T extends UniDeviceInfo> extends IBaseProvider {
    public int getChannelCount(String deviceId);

    public DeviceEntity getDevice(String deviceId);

    public String getDeviceName(String deviceId);

    public boolean isDeviceSupported(UniDeviceInfo uniDeviceInfo);

    public boolean isOnline(String deviceId);

    public boolean isReady() throws BusinessException;

    public boolean isShared(String deviceId);

    public void setDeviceAlias(String deviceId, String alias);

    public void setDeviceAliasAsync(String deviceId, boolean enabled, Handler handler);

    public void setDeviceName(String deviceId, String name);

    public void setDeviceNameAsync(String deviceId, boolean enabled, Handler handler);
}
