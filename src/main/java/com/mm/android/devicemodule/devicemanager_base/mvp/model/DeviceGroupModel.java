/*
 * Declares one void batch update taking a key, a value, device ids and a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface DeviceGroupModel {
    /**
     * batch update device's group
     */
    void batchUpdate(String key, String value, List<String> deviceIds, Handler handler);
}
