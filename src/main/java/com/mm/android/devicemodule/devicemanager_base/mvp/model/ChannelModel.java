/*
 * Builds the channel list for a device id from one of two local stores, split on the id's value.
 * Ids of 1000000 and above map to a DeviceDao entry after 1000000 is subtracted, and that device's
 * ChannelDao rows are converted with toChannel. Lower ids go straight to ChannelManager.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelModel implements ChannelListModel {
    Context context = ProviderFactory.getAppProvider().getContext();
    @Override
    public List<Channel> getChannels(int DeviceID) {
        List<Channel> channels = new ArrayList<>();
        // IDs from 1000000 up are offset ids of devices kept in DeviceDao
        if (DeviceID >= 1000000) {
            DeviceDao deviceDao =
                DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            // For example, id 1000042 looks up DeviceDao id 42.
            DeviceEntity device = deviceDao.getDeviceById(DeviceID - 1000000);
            // An unknown device, or one with no channel rows, returns the empty list created above
            // rather than null.
            if (null != device) {
                ChannelDao channelDao =
                    ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
                List<ChannelEntity> channelList = channelDao.getChannelListBySN(device.getSN());
                if (null != channelList && channelList.size() > 0) {
                    for (ChannelEntity channelEntity : channelList) {
                        channels.add(channelEntity.toChannel());
                    }
                }
            }
        }else {
            // This branch replaces the list with whatever ChannelManager returns.
            channels = ChannelManager.instance().getNormalChannelsByDid(DeviceID);
        }
        return channels;
    }

}
