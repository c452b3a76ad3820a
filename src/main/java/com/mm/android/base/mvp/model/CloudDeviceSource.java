package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

/**
 * Data source interface for a cloud device and channel list.
 */
public interface CloudDeviceSource {

    /**
     * Returns the cloud devices offered as choices.
     */
    List<DeviceEntity> getDeviceList();

    /**
     * Channels belong to a device by its serial number.
     */
    List<ChannelEntity> getChannelsBySn(String sn);
}
