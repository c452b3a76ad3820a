package com.mm.android.playmodule.playback.snapshot;

/**
 * Monitor for one snapshot download: SnapshotManager waits on it and the download callback marks
 * it finished and notifies.
 */
public class DownloadLock {
    public boolean finished;

    public DownloadLock(boolean finished) {
        this.finished = finished;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void reset() {
        this.finished = false;
    }
}
