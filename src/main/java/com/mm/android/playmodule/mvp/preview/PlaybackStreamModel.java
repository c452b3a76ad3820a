/*
 * Adds startPlayback, which hands a device, a channel and a time range to a SnapshotManager.
 * PlaybackStreamModelImpl implements it.
 */
package com.mm.android.playmodule.mvp.preview;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.playback.snapshot.SnapshotManager;

public interface PlaybackStreamModel extends PlayModel
{
    void startPlayback(SnapshotManager snapshotManager, Device device, int channelId, NET_TIME startTimeEx, NET_TIME endTimeEx);
}
