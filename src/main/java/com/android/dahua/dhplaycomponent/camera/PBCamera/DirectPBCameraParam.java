/*
 * Carries a device-login playback request on top of the base login parameters: a span as start and
 * end seconds, a record type, an offset to start at, a public flag for playback by time, and the
 * record files found in the span. The setters store values without checking them.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Device playback over a device login: the time span (seconds), the record type, the offset
 * to start at, and the record files found in the span.
 */
public class DirectPBCameraParam extends DirectBaseCameraParam {
    private int startTime;
    private int endTime;
    private int recordType;
    private int offsetTime;
    public boolean isPlayBackByTime;
    /**
     * Starts empty, so the getter never returns null. addRecordFile appends in call order and
     * keeps duplicates, and getRecordFileList hands out this same list, not a copy, so a caller's
     * edits show here.
     */
    private List<RecordFileInfo> recordFileList = new ArrayList<RecordFileInfo>();

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void addRecordFile(RecordFileInfo info) {
        recordFileList.add(info);
    }

    public List<RecordFileInfo> getRecordFileList() {
        return recordFileList;
    }
}
