package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

/**
 * Fetches online state for one device or for a list of them.
 */
public interface DeviceStateModel {

    /**
     * request state of a device
     */
    public void requestDeviceState(int deviceType, String sn, Handler handler);

    /**
     * request states of devices
     */
    public void requestDeviceStates(String deviceType, List<String> deviceids, Handler handler);
}
