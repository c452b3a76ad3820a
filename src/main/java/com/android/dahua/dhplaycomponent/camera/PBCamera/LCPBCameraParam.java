/*
 * Holds playback settings as plain mutable fields on top of LCBaseCameraParam: a start and end
 * time, a list of record file entries with an index into it, an offset, and three separate boolean
 * flags. No setter checks its value or relates it to another field, so the caller must keep them
 * consistent.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.LCBaseCameraParam;

import java.util.List;

public class LCPBCameraParam extends LCBaseCameraParam {
    private int startTime;
    private int endTime;
    /**
     * The setter stores the caller's list reference without copying it, so later changes the
     * caller makes to that list show through the getter.
     */
    private List<LCPBRecordFileInfo> recordFilelist;
    /**
     * The index is stored as given, with no check against the size of recordFilelist or against a
     * null list.
     */
    private int fileIndex;
    private int offsetTime;
    /**
     * The three mode flags are independent fields, so setting one leaves the others unchanged and
     * more than one can be true at once.
     */
    private boolean isByFile;
    private boolean isCloud;
    private boolean isByTime;

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getStartTime()
    {
        return this.startTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public int getEndTime()
    {
        return this.endTime;
    }

    public void setRecordFilelist(List<LCPBRecordFileInfo> recordFileList)
    {
        this.recordFilelist = recordFileList;
    }

    public List<LCPBRecordFileInfo> getRecordFilelist()
    {
        return this.recordFilelist;
    }

    public void setFileIndex(int fileIndex)
    {
        this.fileIndex = fileIndex;
    }

    public int getFileIndex()
    {
        return this.fileIndex;
    }

    public void setOffsetTime(int offsetTime)
    {
        this.offsetTime = offsetTime;
    }

    public int getOffsetTime()
    {
        return this.offsetTime;
    }

    public void setIsByFile(boolean isByFile)
    {
        this.isByFile = isByFile;
    }

    public boolean getIsByFile()
    {
        return this.isByFile;
    }

    public void setIsCloud(boolean isCloud)
    {
        this.isCloud = isCloud;
    }

    public boolean getIsCloud()
    {
        return this.isCloud;
    }

    public void setIsByTime(boolean isByTime)
    {
        this.isByTime = isByTime;
    }

    public boolean getIsByTime()
    {
        return this.isByTime;
    }
}
