/*
 * Callbacks through which SnapshotManager reports errors, record ranges, the start of display,
 * each shown image and its start time, play state and the end.
 */
package com.mm.android.playmodule.playback.snapshot;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public interface SnapshotView {
    void onError(int type, int errorCode);

    void onSnapshotTime(int index, NET_TIME time);

    void onStart(Device device, int windowIndex);

    void onSnapshotSaved(String path);

    void onRangesReady(ArrayList<Pair<NET_TIME, NET_TIME>> ranges);

    void onPlayingChanged(boolean playing);

    void onFinished();
}
