package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Enable states of abilities ("on"/"off" by ability type): deviceMap for the device itself,
 * channelArray for each channel keyed by channel id.
 */
public class AbilityStatusInfo {

    private HashMap<String, String> deviceMap;
    private SparseArray<HashMap<String, String>> channelArray;

    public HashMap<String, String> getDeviceMap() {
        return deviceMap;
    }

    public void setDeviceMap(HashMap<String, String> deviceMap) {
        this.deviceMap = deviceMap;
    }

    public SparseArray<HashMap<String, String>> getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(SparseArray<HashMap<String, String>> channelArray) {
        this.channelArray = channelArray;
    }
}
