/*
 * Callbacks reporting a chosen window index and chosen start and end times.
 */
package com.mm.android.phone.devicemanager.timesearch;

import java.util.Date;

public interface TimeSelectListener {
    void onWindowSelected(int indexSelected);

    void onStartTimeSelected(Date time);

    void onEndTimeSelected(Date time);
}
