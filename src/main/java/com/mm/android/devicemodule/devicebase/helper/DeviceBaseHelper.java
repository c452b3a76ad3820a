package com.mm.android.devicemodule.devicebase.helper;

import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

/**
 * App-wide device state shared by the device lists: whether the app runs without a cloud account
 * (local mode, so cloud devices are neither loaded nor shown) and whether the cloud device list
 * query started by the application is still running.
 */
public class DeviceBaseHelper {
    private static volatile DeviceBaseHelper instance;

    private volatile boolean querying;

    public static DeviceBaseHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceBaseHelper.class) {
                if (instance == null) {
                    instance = new DeviceBaseHelper();
                }
            }
        }
        return instance;
    }

    /** True when this build uses no cloud account, so only local devices are listed. */
    public boolean isLocalMode() {
        return !OEMMoudle.instance().isNeedCloudAccount();
    }

    /** Set to true when the cloud device list query starts and to false when it is over. */
    public void setQueryState(boolean querying) {
        this.querying = querying;
    }

    /** True while the cloud device list query is running. */
    public boolean isDeviceListRequested() {
        return querying;
    }
}
