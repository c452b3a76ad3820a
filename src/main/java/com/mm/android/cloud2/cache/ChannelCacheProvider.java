/*
 * Declares channel lookups keyed by device id: a typed channel query, channel info by channel
 * type, and latest-message parameters chosen by an alarm flag.
 */
package com.mm.android.cloud2.cache;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

public interface ChannelCacheProvider<T> extends IBaseProvider {

    /**
     * T stays unchecked because ProviderFactory returns the raw type.
     */
    T queryChannel(String deviceId, String channelId) throws BusinessException;

    UniChannelInfo getChannelInfo(String deviceId, int channelType) throws BusinessException;

    UniChannelLatestMessageParams getLatestMessageParams(String deviceId, boolean isAlarmMessage);
}
