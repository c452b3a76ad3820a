package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;

import java.util.Date;

/**
 * What the dispatchers ask of the play logic that serves them (PlayPresenter): record queries
 * and their mode, PTZ control and releasing a window.
 */
public interface PlayDelegate {
    /** Queries go to the device itself. */
    void useDeviceStrategy();

    /** Queries go through the channel (the default). */
    void useChannelStrategy();

    /** Queries the window's records in the span and plays them. */
    void startPlaybackByTime(int winIndex, Date startTime, Date endTime, int channelId, int option);

    /** Ends the running record query. */
    void stopStrategy();

    /** Lets the window go. */
    void stopWindow(int winIndex);

    void controlPtz(int winIndex, PTZDispatcher.PtzOperationType type, boolean isStart, boolean isSelected);
}
