/*
 * Mutable holder for one playback session's settings: record list, begin and end dates, position,
 * timestamp, speed, mode, an enabled flag and the seek bar scale. It does no checking or copying.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackParams {
    private float position = 0.0F;
    private long timestamp = 0L;
    /**
     * The list is kept by reference, so later changes made by the caller show up here.
     */
    private List<NET_RECORDFILE_INFO> records;
    private Date beginDate;
    private Date endDate;
    private int mode = 1;
    /**
     * Starts at 1.0, while position and timestamp start at zero.
     */
    private float speed = 1.0F;
    private boolean enabled;
    /**
     * Seek bar units per second of the record span.
     */
    private float scale = 1.0F;

    public float getPosition() {
        return position;
    }

    public void setPosition(float pos) {
        position = pos;
    }

    public List<NET_RECORDFILE_INFO> getRecords() {
        return records;
    }

    public void setRecords(List<NET_RECORDFILE_INFO> r) {
        records = r;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date d) {
        beginDate = d;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float s) {
        speed = s;
    }

    public void setEndDate(Date d) {
        endDate = d;
    }

    public void setEnabled(boolean o) {
        enabled = o;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long t) {
        timestamp = t;
    }

    public void setScale(float s) {
        scale = s;
    }

    public float getScale() {
        return scale;
    }
}
