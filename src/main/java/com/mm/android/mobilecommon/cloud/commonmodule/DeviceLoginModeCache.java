/*
 * Process-wide map from device id to login mode, held in one shared instance that is created
 * lazily. A mode is stored with add and read with get, which falls back to
 * LoginModule.LOGIN_SAFE_MODE when the id has no entry. change updates or inserts an entry only
 * when the map is not empty.
 */
package com.mm.android.mobilecommon.cloud.commonmodule;

import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceLoginModeCache {

    /**
     * volatile lets the unlocked first null check see a fully built instance.
     */
    private static volatile DeviceLoginModeCache deviceLoginModeCache;
    ConcurrentHashMap<Long, Integer> mLoginModeCache = new ConcurrentHashMap<>();


    private DeviceLoginModeCache() {
    }

    public static DeviceLoginModeCache newInstance() {
        if (null == deviceLoginModeCache) {
            // The lock object is the DeviceAddInfoCache class, so creation contends with any other
            // code that locks that class.
            synchronized (DeviceAddInfoCache.class) {
                if (null == deviceLoginModeCache) {
                    deviceLoginModeCache = new DeviceLoginModeCache();
                }
            }
        }
        return deviceLoginModeCache;
    }

    public void add(long deviceId, int mode) {
        mLoginModeCache.put(deviceId, mode);
    }

    public int get(long deviceId) {
        if (mLoginModeCache.size() > 0 && mLoginModeCache.get(deviceId) != null) {
            return mLoginModeCache.get(deviceId);
        }
        return LoginModule.LOGIN_SAFE_MODE;
    }

    public void change(long deviceId, int mode) {
        // On an empty map change does nothing: change(5, 1) before any add leaves get(5) returning
        // LOGIN_SAFE_MODE.
        if (mLoginModeCache.size() > 0) {
            if (mLoginModeCache.get(deviceId) != null) {
                mLoginModeCache.replace(deviceId, mode);
            } else {
                mLoginModeCache.put(deviceId, mode);
            }
        }
    }
}
