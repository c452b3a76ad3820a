/*
 * Reads devices and channels from the cloud database for the current account. Each call gets fresh
 * DAO instances for the app context and the account username, then returns either every stored
 * device or the channels matching one serial number.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

public class AllDeviceQuery {

    public AllDeviceQuery() {
    }

    public List<ChannelEntity> getChannelsBySn(String argSn) {
        ChannelDao channelDao = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
        return channelDao.getChannelListBySN(argSn);
    }

    public List<DeviceEntity> getDeviceList() {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
        // Unlike CloudDeviceSourceImpl, this returns the device list with no filter arguments.
        return deviceDao.getALLDeviceList();
    }
}
