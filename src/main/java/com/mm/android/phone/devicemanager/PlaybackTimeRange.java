/*
 * Holds the start and end dates of a playback search and relays changes to an optional
 * TimeSelectListener and an optional TimeRangeListener view. The update methods push a new time to
 * the view and start playback. The select methods store a time, write it in "yyyy-MM-dd HH:mm"
 * form to PlaybackConfig when a select listener is set, and dismiss the picker. checkTimeRange
 * validates the stored pair. Each call skips a listener that is not set.
 */
package com.mm.android.phone.devicemanager;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.devicemanager.timesearch.TimeRangeListener;
import com.mm.android.phone.devicemanager.timesearch.TimeSearchCallback;
import com.mm.android.phone.devicemanager.timesearch.TimeSelectListener;
import com.mm.android.playmodule.helper.PlaybackConfig;

import java.util.Date;

public class PlaybackTimeRange {
    private Date startTime;
    private Date endTime;
    private TimeRangeListener timeView;
    private TimeSelectListener listener;
    private TimeSearchCallback dialogListener;

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public void setTimeView(TimeRangeListener timeView) {
        this.timeView = timeView;
    }

    public void setDialogListener(TimeSearchCallback dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * The plain setters store the given Date object itself, unlike the update and select methods,
     * which store the result of TimeUtils.clonDate.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    // mode 1 applies the start time, any other mode the end time
    public void applyTime(int mode) {
        // Nothing happens until a view has been set.
        if (timeView != null) {
            if (mode == 1) {
                timeView.onPlayFrom(startTime);
            } else {
                timeView.onPlayTo(endTime);
            }
        }
    }

    public void updateStartTime(Date startTime) {
        // Stores the value, tells the select listener, then updates the view and starts playback.
        this.startTime = TimeUtils.clonDate(startTime);
        if (listener != null) {
            listener.onStartTimeSelected(this.startTime);
        }
        if (timeView != null) {
            timeView.onStartTimeChanged(this.startTime);
            timeView.onPlay();
        }
    }

    public void updateEndTime(Date endTime) {
        // The endTime field keeps its old value and only the view receives the new time, so
        // checkTimeRange still compares against the previous end.
        if (timeView != null) {
            timeView.onEndTimeChanged(TimeUtils.clonDate(endTime));
            timeView.onPlay();
        }
    }

    public void selectStartTime(Date startTime, String timeString) {
        this.startTime = TimeUtils.clonDate(startTime);
        if (listener != null) {
            // PlaybackConfig is written only when a select listener is set, while the picker is
            // closed whenever a view is set.
            PlaybackConfig.getInstance().setStartTime(TimeUtils.Date2String(startTime, "yyyy-MM-dd HH:mm"));
            listener.onStartTimeSelected(this.startTime);
        }
        if (timeView != null) {
            timeView.dismissTimePicker();
        }
    }

    public void selectEndTime(Date endTime, String timeString) {
        this.endTime = TimeUtils.clonDate(endTime);
        if (listener != null) {
            PlaybackConfig.getInstance().setEndTime(TimeUtils.Date2String(endTime, "yyyy-MM-dd HH:mm"));
            listener.onEndTimeSelected(this.endTime);
        }
        if (timeView != null) {
            timeView.dismissTimePicker();
        }
    }


    /**
     * Returns true when the pair is usable; otherwise it passes the message string id to the
     * listener and returns false. startTime and endTime must both be set, because compareTo is
     * called on them.
     */
    public boolean checkTimeRange(String messageTag) {
        int id = 0;
        boolean isPicture = "playpitcure".equals(messageTag);

        // A start equal to or after the end is invalid for every tag.
        if (startTime.compareTo(endTime) >= 0) {
            id = R.string.playback_time_invalid;
        } else if (isPicture) {
            long span = endTime.getTime() - startTime.getTime();
            // Integer division drops the milliseconds, so a span of 600999 ms counts as 600 s and
            // passes.
            span = span / 1000;
            if (span > 600) {
                id = R.string.pb_picture_time_invalid;
            }
        } else if (!isPicture) {
            long span = endTime.getTime() - startTime.getTime();
            span = span / 1000;
            if (span > 3 * 24 * 3600) {
                id = R.string.playback_time_too_long;
            }
        }

        if (id == 0) {
            return true;
        } else {
            if (listener != null) {
                listener.onWindowSelected(id);
            }
            return false;
        }
    }

}
