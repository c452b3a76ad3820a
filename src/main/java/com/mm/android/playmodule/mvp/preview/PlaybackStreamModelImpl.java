/*
 * Starts playback by querying recordings for a device channel and time range on the inherited
 * rxThread. The query is sent to the SnapshotManager's remote or local method depending on the
 * device id. No Handler is involved, so any results come back through the SnapshotManager itself.
 */
package com.mm.android.playmodule.mvp.preview;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.playback.snapshot.SnapshotManager;

public class PlaybackStreamModelImpl extends PlayModelImpl implements PlaybackStreamModel
{

    @Override
    public void startPlayback(final SnapshotManager snapshotManager, final Device device, final int channelId, final NET_TIME startTimeEx, final NET_TIME endTimeEx)
    {
        // A null handler is passed, so this task posts no messages of its own.
        BaseRxOnSubscribe mBaseRxOnSubscribe = new BaseRxOnSubscribe(null)
        {
            @Override
            public void doTask()
            {
                // ids from 1000000 up belong to cloud devices
                if (device.getId() >= 1000000)
                {
                    // For example, a device with id 1000002 takes this remote branch, while id
                    // 999999 falls through to the local query below.
                    snapshotManager.queryRecordsRemote(device, channelId, startTimeEx, endTimeEx);
                    return;
                }

                snapshotManager.queryRecordsLocal(device, channelId, startTimeEx, endTimeEx);
            }
        };
        rxThread.createThread(mBaseRxOnSubscribe);
    }
}
