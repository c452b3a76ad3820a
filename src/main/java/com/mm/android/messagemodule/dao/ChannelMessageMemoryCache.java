/*
 * Keeps the in-memory list of the latest message per channel, matched by uuid ignoring case, and
 * adjusts unread counts on it. Reading through get first drops entries whose channel the device
 * cache no longer reports.
 */
package com.mm.android.messagemodule.dao;

import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChannelMessageMemoryCache extends BaseMemoryCache<List<UniChannelLatestMessageInfo>, UniChannelLatestMessageInfo> {

    @Override
    public boolean isContainData(UniChannelLatestMessageInfo entity, boolean isMerge) {
        return containsAndMerge(entity, isMerge);
    }

    /**
     * When merging, the incoming entity takes the cached unread count if that count is larger and
     * nonzero, and takes the cached thumbnail if its own is empty; the cached copy is then
     * removed. For example, cached 5 and incoming 2 leave the entity at 5, while cached 0 leaves
     * it at 2.
     */
    public boolean containsAndMerge(UniChannelLatestMessageInfo entity, boolean isMerge) {
        for (UniChannelLatestMessageInfo message : getList()) {
            if (message.getUuid().equalsIgnoreCase(entity.getUuid())) {
                if(isMerge) {
                    if (message.getUnReadCount() != 0 && message.getUnReadCount() > entity.getUnReadCount()) {
                        entity.setUnReadCount(message.getUnReadCount());
                    }
                    if (TextUtils.isEmpty(entity.getThumbUrl())) {
                        entity.setThumbUrl(message.getThumbUrl());
                    }
                    cache.remove(message);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable get() {
        // Entries are collected first and removed after the loop, because removing from cache
        // inside the for-each would throw ConcurrentModificationException.
        List<UniChannelLatestMessageInfo> removeIndexes=new ArrayList<>();
        for (UniChannelLatestMessageInfo item : cache) {
            if (!ProviderFactory.getDeviceCacheProvider().isChildExist(item.getUuid())) {
                removeIndexes.add(item);
            }
        }
        cache.removeAll(removeIndexes);
        return super.get();
    }

    public void removeByUuid(String uuid) {
        for (UniChannelLatestMessageInfo item : getList()) {
            if (item.getUuid().equalsIgnoreCase(uuid)) {
                cache.remove(item);
                break;
            }
        }
    }

    public void clearUnReadByUuid(String uuid) {
        for (UniChannelLatestMessageInfo item : getList()) {
            if (item.getUuid().equalsIgnoreCase(uuid)) {
                item.setUnReadCount(0);
                break;
            }
        }
    }

    public int setUnReadCountByUuid(String uuid, int unReadCount) {
        int result = 0;
        for (UniChannelLatestMessageInfo item : getList()) {
            if (item.getUuid().equalsIgnoreCase(uuid)) {
                // Passing -1 means increment the stored count: a stored 4 becomes 5, and 5 is
                // returned. A uuid with no match returns 0 and changes nothing.
                if (unReadCount == -1) {
                    unReadCount = item.getUnReadCount();
                    unReadCount++;
                }
                item.setUnReadCount(unReadCount);
                result=unReadCount;
                break;
            }
        }
        return result;
    }
}
