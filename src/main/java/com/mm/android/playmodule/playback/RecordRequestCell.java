package com.mm.android.playmodule.playback;

import java.util.Date;

/**
 * The last record query of a window (span, record type, channel, whether it was queued), kept
 * so the window can play it again after a stop.
 */
public class RecordRequestCell {
    private final int recordType;
    private final Date beginTime;
    private final Date endTime;
    private final int channelId;
    private final boolean queued;

    public RecordRequestCell(int recordType, Date beginTime, Date endTime, int channelId, boolean queued) {
        this.recordType = recordType;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.channelId = channelId;
        this.queued = queued;
    }

    public int getRecordType() {
        return recordType;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getChannelId() {
        return channelId;
    }

    public boolean isQueued() {
        return queued;
    }
}
