/*
 * Callbacks for a time-range picker: play, dismiss, start or end changes, play from or to.
 */
package com.mm.android.phone.devicemanager.timesearch;

import java.util.Date;

public interface TimeRangeListener {
    void onPlay();

    void dismissTimePicker();

    void onStartTimeChanged(Date startTime);

    void onEndTimeChanged(Date endTime);

    void onPlayFrom(Date startTime);

    void onPlayTo(Date endTime);
}
