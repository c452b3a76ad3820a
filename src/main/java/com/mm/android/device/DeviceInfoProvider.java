/*
 * Provider contract, generic in a device detail type T, for listing devices by category, with two
 * flags on each list call for cache use and child inclusion. It also looks a device up by serial
 * code, which may throw BusinessException, and checks AP linking and child existence.
 */
package com.mm.android.device;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface DeviceInfoProvider<T> extends IBaseProvider {
    public List<UniDeviceInfo> getAllDevices(boolean fromCache, boolean includeChildren);

    public List<UniDeviceInfo> getBoxDevices(boolean fromCache, boolean includeChildren);

    public List<UniDeviceInfo> getCCTVDevices(boolean fromCache, boolean includeChildren);

    public List<UniDeviceInfo> getDBDevices(boolean fromCache, boolean includeChildren);

    public T getDeviceInfoBySnCode(String snCode) throws BusinessException;

    public boolean isCanLinkAp(UniDeviceInfo uniDeviceInfo);

    public boolean isChildExist(String deviceId);
}
