package com.mm.android.mobilecommon.entity.cloud;

import java.util.List;

/**
 * A device with its channels, one group of a device list. Two beans are equal when they hold the
 * same device (DeviceEntity compares serial numbers), so a list keeps each device once.
 */
public class DeviceListBean {

    public DeviceEntity deviceEntity;
    private List<ChannelEntity> channelEntities;

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    public void setChannelEntities(List<ChannelEntity> channelEntities) {
        this.channelEntities = channelEntities;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceListBean)) {
            return false;
        }
        DeviceEntity other = ((DeviceListBean) o).deviceEntity;
        return deviceEntity == null ? other == null : deviceEntity.equals(other);
    }

    @Override
    public int hashCode() {
        return deviceEntity == null ? 0 : deviceEntity.hashCode();
    }
}
