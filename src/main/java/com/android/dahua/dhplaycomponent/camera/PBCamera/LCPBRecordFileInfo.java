/*
 * Plain value holder for one cloud record file, filled through setters and read back unchanged.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import java.io.Serializable;

/**
 * One record file of a cloud playback: its id, type and span (seconds).
 */
public class LCPBRecordFileInfo implements Serializable {
    private String recordID;
    private int recordType;
    /**
     * Seconds kept as long, so values past the int range fit. A record's length is endTime minus
     * beginTime: begin 1000 and end 4600 give 3600.
     */
    private long beginTime;
    private long endTime;

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
