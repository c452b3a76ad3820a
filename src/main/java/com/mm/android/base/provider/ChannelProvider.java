/*
 * Answers channel queries from the local database for the logged-in account, opening ChannelDao
 * and DeviceDao with the name from getUsername(3). init must store a context before any query,
 * because every DAO lookup uses it. getChannelInfo and queryChannel both lead into
 * queryChannelInfo. That method returns a record holding only the name for the device-level
 * channel "-1", or otherwise a converted channel with the device's abilities merged into its
 * ability list.
 */
package com.mm.android.base.provider;

import android.content.Context;

import com.mm.android.base.util.ChannelInfoConverter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.cache.ChannelCacheProvider;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/apiModule/provider/ChannelCacheProvider")
public class ChannelProvider implements ChannelCacheProvider {
    /**
     * Set only by init and read by every DAO call; it is null until init runs.
     */
    Context context;

    @Override
    public Object queryChannel(String deviceId, String channelId) throws BusinessException {
        return queryChannelInfo(deviceId,channelId);
    }

    @Override
    public UniChannelLatestMessageParams getLatestMessageParams(String deviceId, boolean isOther) {
        List<String> channels = new ArrayList<>();
        UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
        params.setDeviceId(deviceId);
        ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        // Channel numbers are collected as strings and "-1" is appended after them, so channels 0
        // and 1 give ["0", "1", "-1"]. When the DAO returns null, the list stays empty and "-1" is
        // not added.
        List<ChannelEntity> channelEntitys = channelDao.getChannelListBySN(deviceId);
        if (channelEntitys != null) {
            for (ChannelEntity channelEntity : channelEntitys) {
                channels.add(String.valueOf(channelEntity.getNum()));
            }
            channels.add("-1");
        }

        params.setChannelIds(channels);
        return params;
    }

    @Override
    public UniChannelInfo getChannelInfo(String deviceId, int channelNum) throws BusinessException {
        return queryChannelInfo(deviceId, String.valueOf(channelNum));
    }

    public UniChannelInfo queryChannelInfo(String sn, String channelNum) throws BusinessException
    {
        ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        // Integer.valueOf throws NumberFormatException for a channelNum that is not a number. The
        // device-level "-1" is also looked up here, as channel number -1, before the special case
        // below.
        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(sn, Integer.valueOf(channelNum));
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
        UniChannelInfo channeInfo = null;
        // The device exists but no channel row matched "-1", so the reply carries only the device
        // name.
        if (deviceEntity != null && channelEntity == null && "-1".equals(channelNum)) {
            channeInfo = new UniChannelInfo();
            channeInfo.setName(deviceEntity.getDeviceName());
            return channeInfo;
        }
        if (channelEntity != null && deviceEntity != null) {
            String deviceAbility = deviceEntity.getAbility();
            if (deviceAbility != null) {
                // Each comma-separated device ability not already found in the channel's ability
                // string is appended after a comma, so device "A,B" and channel "A" give "A,B".
                // The check is a substring match, so an ability that appears inside a longer one
                // is not added. A null channel ability ends the merge. The entity is changed only
                // in memory; this method does not write it back.
                String[] deviceAbilities = deviceAbility.split(",");
                for (String ab : deviceAbilities) {
                    if (channelEntity.getAbility() == null) {
                        break;
                    }
                    if (channelEntity.getAbility().contains(ab)) {
                        continue;
                    }
                    channelEntity.setAbility(channelEntity.getAbility() + "," + ab);
                }
            }

            channeInfo = ChannelInfoConverter.toChannelInfo(channelEntity);

            return channeInfo;
        }
        // Null when either the device or the channel is missing.
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

}
