/*
 * Declares device queries (single, by mode, by time, and a record search paged by offset and
 * count) plus removal; every method is void and takes an android.os.Handler instead.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface DeviceCallModel {

    void queryDevice(Device device, Handler handler);

    void queryDeviceByMode(Device device, Handler handler,int queryMode);

    void queryDeviceRecords(Device device, Handler handler, long startTime, int offset, int count, int queryMode, int recordType, int streamType, int cloudDataSource, int option);

    void queryByTime(long times, Handler handler);
    
    void removeDevice(Device device , Handler handler);
}
