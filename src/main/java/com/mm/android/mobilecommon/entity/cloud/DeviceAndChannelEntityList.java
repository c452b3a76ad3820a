/*
 * Pairs a list of cloud devices with a list of channels in one object. Both lists start empty
 * rather than null, but the setters accept any list, including null.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.util.LinkedList;

/**
 * <p>
 *     云设备对象集合
 * </p>
 */
public class DeviceAndChannelEntityList {
    private LinkedList<DeviceEntity> deviceEntities = new LinkedList<>();
    private LinkedList<ChannelEntity> channelEntities = new LinkedList<>();

    public LinkedList<DeviceEntity> getDeviceEntities() {
        return deviceEntities;
    }

    public void setDeviceEntities(LinkedList<DeviceEntity> deviceEntities) {
        this.deviceEntities = deviceEntities;
    }

    public LinkedList<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    public void setChannelEntities(LinkedList<ChannelEntity> channelEntities) {
        this.channelEntities = channelEntities;
    }
}
