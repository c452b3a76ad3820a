/*
 * Holds one SolarSystemItem and queries its live readings or per-mode statistics, answering
 * through the given Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

public interface SolarItemModel {
    void queryRealtime(Handler handler);
    void queryStatistics(Handler handler, int mode);
    SolarSystemItem getSolarItem();
    void setSolarItem(SolarSystemItem solarItem);
}
