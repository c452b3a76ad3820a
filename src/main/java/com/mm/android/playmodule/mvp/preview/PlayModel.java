/*
 * Contract for the data and settings layer behind the preview and playback screens. It covers
 * account-scoped cloud lookups (the methods ending in 2 that return ChannelEntity or
 * DeviceEntity), local Device and Channel lookups, the memory-preview list, and persisted view
 * settings such as split count and maximised windows. verifyDeviceLogin is the only asynchronous
 * method, and it reports through the given Handler. PlayModelImpl is the shown implementation, and
 * the other model interfaces in this package extend this one.
 */
package com.mm.android.playmodule.mvp.preview;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.db.ChannelGroup;

import java.util.List;

public interface PlayModel
{
    int getDefaultSplit();
    int getMaxSplit();
    ChannelEntity getChannelEntityById2(int id);

    ChannelEntity getChannelBySNAndNum2(String sn, int channelNum);

    DeviceEntity getDeviceBySN2(String sn);

    List<ChannelEntity> getChannelListBySN2(String sn);

    List<MemoryPreviewEntity> getMemoryPreviewList2();

    /**
     * isPreview selects which of the two cached channel groups is returned, the preview one or the
     * playback one.
     */
    ChannelGroup getDataCache(boolean isPreview);

    Channel getChannelByDIDAndNum2(int deviceId, int channelNo);

    DeviceEntity getDeviceById2(int deviceId);

    Device getLocalDeviceById(int deviceId);

    Device getDeviceByChannelId(int channelId);

    void setDevicePassword(int id, String password);

    void setPreSplit(int split);

    int getPreSplit();

    /**
     * The index is stored and read back by both getPreviewMaxWindowChannel and
     * getPreviewChannelIndex.
     */
    void setPreviewMaxWindow(boolean isMax, int index);

    boolean isPreviewMaxWindow();

    int getPreviewMaxWindowChannel();

    void setPlaybackMaxWindow(boolean isMax, int windowIndex);

    boolean isPlaybackMaxWindow();

    int getPreviewChannelIndex();

    void verifyDeviceLogin(String ip, String userName, String password, Handler handler);

    boolean getMemorySwitchState();

    void setMemorySwitchState(boolean openState);

    DoorDevice getDoorDevice(int deviceId);
    Channel getChannelById(int channelId);

    /**
     * Cloud and local stream types are stored separately, and the cloud variant expects the offset
     * channel id.
     */
    void setCloudStreamType(int channelId, int streamType);
    void setLocalStreamType(int channelId, int streamType);
    void setDeviceLoginMode(int id, int mode);

}
