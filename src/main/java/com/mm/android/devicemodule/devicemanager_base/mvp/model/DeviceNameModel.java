/*
 * Declares two Handler-based queries: one device code with one channel number, or a code list with
 * channel numbers.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface DeviceNameModel {
    void queryDeviceByIndex(String deviceCode, int channelNo, Handler handler);

    void queryDevicesByList(String deviceCodeList, List<String> channelNos, Handler handler);
}
