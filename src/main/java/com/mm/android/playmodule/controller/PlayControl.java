/*
 * Contract for a playback controller over indexed video windows. It covers starting device and
 * live playback, searching records in a date range, toggling stream and sound state, driving PTZ
 * moves, and updating, selecting or refreshing windows. Most calls address a window by its integer
 * index, while the PTZ and window-update calls carry a WindowInfo.
 */
package com.mm.android.playmodule.controller;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

public interface PlayControl {
    public abstract void playDevice(Device view, int windowIndex, int streamType, int initialFramed, String rtspUrl);

    public abstract void searchRecord(int windowIndex, Date startTime, Date endTime, int searchType, int devChnIndex);

    public abstract void setStreamState(int windowIndex, boolean isSoundCtrl, int streamType, boolean isEnable);

    /**
     * isStart separates starting a PTZ operation from stopping it, and steps is passed alongside
     * the operation type.
     */
    public abstract void controlPtz(PTZDispatcher.PtzOperationType ptzOperationType, boolean isStart, WindowInfo info, boolean steps);

    public abstract void updateWindow(WindowInfo windowInfo, boolean mediaOnline);

    public abstract void startLive(String sn, int index, Context context);

    public abstract void selectWindow(int index);

    public abstract void refreshAll();

    void setWindowInfo(int windowIndex, WindowInfo item);
}
