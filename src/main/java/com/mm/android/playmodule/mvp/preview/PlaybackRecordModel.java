/*
 * Adds backup-rights checks, time-range downloads and a stop-flag handshake to PlayModel.
 * PlaybackRecordModelImpl implements it.
 */
package com.mm.android.playmodule.mvp.preview;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

public interface PlaybackRecordModel extends PlayModel
{
    void checkBackupRights(WindowInfo windowInfo, Handler handler);
    void downloadByTime(WindowInfo windowInfo, int streamType, NET_TIME startTime, NET_TIME endTime, String localfilename, Handler handler);
    /**
     * Clearing the flag with false is what ends a pending waitForStop early.
     */
    void setStopFlag(boolean flag);
    void waitForStop(Handler handler);
    /**
     * The window saved by setPlaybackMaxWindow.
     */
    int getPlaybackMaxWindowIndex();
}
