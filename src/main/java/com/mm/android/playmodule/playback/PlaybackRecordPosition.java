package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

/**
 * Where a playback time falls among a day's record files: the file, the seconds into it, and
 * the file's index in the list.
 */
public class PlaybackRecordPosition {
    private final NET_RECORDFILE_INFO recordFile;
    private final long seekSeconds;
    private final int recordIndex;

    public PlaybackRecordPosition(NET_RECORDFILE_INFO recordFile, long seekSeconds, int recordIndex) {
        this.recordFile = recordFile;
        this.seekSeconds = seekSeconds;
        this.recordIndex = recordIndex;
    }

    public NET_RECORDFILE_INFO getRecordFile() {
        return recordFile;
    }

    public long getSeekSeconds() {
        return seekSeconds;
    }

    public int getRecordIndex() {
        return recordIndex;
    }
}
