/*
 * A plain holder of three byte counts with getters and setters. The setters store values as given,
 * nothing derives one count from another, and each is 0 until set.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * Sizes in bytes of the storage of a single-channel device, passed to DiskStateActivity.
 */
public class SingleChannelDisk implements Serializable {
    private long totalSpace;
    private long freeSpace;
    private long usedSpace;

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
