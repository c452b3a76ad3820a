/*
 * Implements CloudDeviceSource over the cloud database DAOs, which are resolved on each call from
 * the app context and the current account's username.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

public class CloudDeviceSourceImpl implements CloudDeviceSource {
    @Override
    public List<ChannelEntity> getChannelsBySn(String argSn) {
        ChannelDao channelDao = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
       // Same channel lookup as AllDeviceQuery: it returns the channels stored for the given
       // serial number.
       return channelDao.getChannelListBySN(argSn);
    }

    @Override
    public List<DeviceEntity> getDeviceList() {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
        // The DAO filters the device list by this fixed set of numeric arguments instead of
        // returning all devices.
        return deviceDao.getAllDeviceListWithNeedWithOutShared(2, 3, 5, 7, 9, 8, 10);
    }
}
