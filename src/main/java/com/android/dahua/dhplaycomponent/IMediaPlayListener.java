/*
 * Base class for stream events with empty bodies, so an application subclasses it and overrides
 * only the events it needs. Each callback names the window by its index.
 */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

/**
 * Stream events of the play windows; override the ones needed.
 */
public abstract class IMediaPlayListener {
    /**
     * The play manager sends code 0 for start request, played, end and bad file. For a failed play
     * it sends the failure code parsed from the player, or -1 when that code is not a number.
     */
    public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
    }

    public void onShowBitrate(int winIndex, float bitrate) {
    }

    public void onReceiveData(int winIndex, int dataLen) {
    }

    public void onReceiveData(int winIndex, byte[] data, int dataLen) {
    }

    public void onPlayTime(int winIndex, long time) {
    }

    public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
    }

    public void onFileTime(int winIndex, long startTime, long endTime) {
    }

    public void onResolutionChanged(int winIndex, int width, int height) {
    }

    public void onStreamLogInfo(int winIndex, String info) {
    }

    public void onProgressStatus(int winIndex, String progressInfo) {
    }
}
