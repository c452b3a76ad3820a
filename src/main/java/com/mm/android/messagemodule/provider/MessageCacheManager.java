/*
 * Pairs two in-memory caches, one for each channel's latest message and one for alarm messages,
 * with singleton persistent caches behind them. Writes update the memory cache under its own lock
 * and then the persistent store outside that lock. Reads return Observables that try memory first
 * and fall back to the store. For alarm operations, a childType equal to the Ap ordinal selects
 * the Ap alarm store, and any other value selects the channel alarm store.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.dao.AlarmMessageMemoryCache;
import com.mm.android.messagemodule.dao.ApAlarmMessageCache;
import com.mm.android.messagemodule.dao.ChannelAlarmMessageCache;
import com.mm.android.messagemodule.dao.ChannelLatestMessageCache;
import com.mm.android.messagemodule.dao.ChannelMessageMemoryCache;
import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.cache.ICache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MessageCacheManager {
    /**
     * Volatile so the double-checked test in getInstance sees a fully constructed instance.
     */
    private static volatile MessageCacheManager sInstance;
    /**
     * Guards channelCache only; calls to the persistent channel store run outside it.
     */
    private Object channelLock = new Object();
    /**
     * Guards alarmCache only and is separate from channelLock, so alarm work and channel work do
     * not block each other.
     */
    private final Object alarmLock = new Object();
    private ICache channelCache;
    private ICache alarmCache;

    private MessageCacheManager() {
        channelCache = new ChannelMessageMemoryCache();
        alarmCache = new AlarmMessageMemoryCache();
    }

    public static MessageCacheManager getInstance() {
        if (sInstance == null)
            synchronized (MessageCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageCacheManager();
                }
            }

        return sInstance;
    }

    /**
     * Releases the three persistent caches; the two memory caches keep their contents.
     */
    public void uninitDaos() {
        ChannelLatestMessageCache.getInstance().uninit();
        ApAlarmMessageCache.getInstance().uninit();
        ChannelAlarmMessageCache.getInstance().uninit();
    }

    public Observable<List<UniChannelLatestMessageInfo>> getChannelMessages() {
        synchronized (channelLock) {
            // concat subscribes to the persistent cache only if the memory cache completes without
            // emitting. first() keeps the earliest list and errors with NoSuchElementException if
            // neither source emits. The lock covers only building the chain; both caches are read
            // later, on subscription.
            return Observable.concat(channelCache.get(), ChannelLatestMessageCache.getInstance().get()).first();
        }
    }

    public void saveChannelMessages(List<UniChannelLatestMessageInfo> infos) {
        synchronized (channelLock) {
            // Memory is updated first, under the lock, so readers of getChannelMessageList see the
            // new list before the persistent write runs.
            channelCache.put(infos);
        }

        ChannelLatestMessageCache.getInstance().put(infos);
    }

    public List<UniChannelLatestMessageInfo> getChannelMessageList(boolean sort, boolean noUnBindChild) {
        synchronized (channelLock) {
            // The list from the memory cache is filtered, sorted and returned, and this method
            // makes no copy of its own, unlike getAlarmMessageList.
            List<UniChannelLatestMessageInfo> list = ((BaseMemoryCache) channelCache).getList();
            if (noUnBindChild) {
                List<UniChannelLatestMessageInfo> deleteList = new ArrayList<>();
                for (UniChannelLatestMessageInfo messageInfo : list) {
                    // Entries whose uuid the device cache no longer reports as an existing child
                    // are collected here and removed after the loop, so the list is not modified
                    // during iteration.
                    if (!ProviderFactory.getDeviceCacheProvider().isChildExist(messageInfo.getUuid())) {
                        deleteList.add(messageInfo);
                    }
                }
                list.removeAll(deleteList);
            }

            if (sort) {
                Collections.sort(list, new Comparator<UniChannelLatestMessageInfo>() {
                    @Override
                    public int compare(UniChannelLatestMessageInfo lhs, UniChannelLatestMessageInfo rhs) {
                        Long lhsData = lhs.getTime();
                        Long rhsData = rhs.getTime();
                        // Comparing rhs to lhs sorts newest first: times 100, 300, 200 become 300,
                        // 200, 100.
                        return rhsData.compareTo(lhsData);
                    }
                });
            }
            return list;
        }
    }

    public List<UniAlarmMessageInfo> getAlarmMessageList(boolean sort) {
        synchronized (alarmLock) {
            List<UniAlarmMessageInfo> list = ((BaseMemoryCache) alarmCache).getList();
            if (sort) {
                Collections.sort(list, new Comparator<UniAlarmMessageInfo>() {
                    @Override
                    public int compare(UniAlarmMessageInfo lhs, UniAlarmMessageInfo rhs) {
                        Long lhsData = lhs.getTime();
                        Long rhsData = rhs.getTime();
                        return rhsData.compareTo(lhsData);
                    }
                });
            }
            // A copy is returned, so callers can change it without touching the list the cache
            // handed out.
            return new ArrayList<>(list);
        }
    }

    public void clearAlarmCache() {
        synchronized (alarmLock) {
            alarmCache.clearAll();
        }
    }

    public void clearChannelCache(boolean isLogout) {
        // Only a logout also wipes the persistent store. Otherwise the next getChannelMessages
        // finds memory empty and falls back to the store.
        if (isLogout) {
            ChannelLatestMessageCache.getInstance().clearAll();
        }

        synchronized (channelLock) {
            channelCache.clearAll();
        }
    }

    public void removeChannelMessage(UniChannelLatestMessageInfo infos) {
        // Here the persistent removal runs before the memory removal, the reverse of the save
        // path.
        ChannelLatestMessageCache.getInstance().deleteByInfo(infos);
        synchronized (channelLock) {
            ((ChannelMessageMemoryCache) channelCache).clear(infos);
        }
    }

    public void removeDeviceChannelMessages(String uuid) {
        ChannelLatestMessageCache.getInstance().deleteByUuid(uuid);
        synchronized (channelLock) {
            ((ChannelMessageMemoryCache) channelCache).removeByUuid(uuid);
        }
    }

    public void removeChildChannelMessages(String uuid) {
        // Nothing is deleted: messages for the uuid are marked read in the store, and their unread
        // counts are cleared in memory.
        ChannelLatestMessageCache.getInstance().markAsRead(uuid);
        synchronized (channelLock) {
            ((ChannelMessageMemoryCache) channelCache).clearUnReadByUuid(uuid);
        }
    }

    public void updateChannelUnreadCount(String uuid, int count) {
        int total = 0;
        synchronized (channelLock) {
            // The persistent store receives the total returned by the memory cache, not the count
            // passed in.
            total = ((ChannelMessageMemoryCache) channelCache).setUnReadCountByUuid(uuid, count);
        }

        ChannelLatestMessageCache.getInstance().updateUnReadCount(uuid, total);
    }

    public void saveAlarmMessages(int childType, List<UniAlarmMessageInfo> alarmInfos) {
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmCache).put(alarmInfos);
        }

        // childType is compared with the enum's ordinal, so callers pass ChildType.Ap.ordinal() to
        // reach the Ap store.
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageCache.getInstance().saveAlarms(alarmInfos);
        } else {
            ChannelAlarmMessageCache.getInstance().saveAlarms(alarmInfos);
        }
    }

    public Observable<List<UniAlarmMessageInfo>> loadAlarmMessages(final int childType, final String uuid, final String channelId, final String startTime, final String endTime) {
        Observable<List<UniAlarmMessageInfo>> localObservable = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    subscriber.onNext(ApAlarmMessageCache.getInstance().queryAlarms(uuid, channelId, startTime, endTime));
                } else {
                    subscriber.onNext(ChannelAlarmMessageCache.getInstance().queryAlarms(uuid, channelId, startTime, endTime));
                }
            }
        });

        // Emits the sorted memory list when it is non-empty and otherwise completes, which lets
        // concat move on to the query against the persistent store.
        Observable<List<UniAlarmMessageInfo>> alarmCacheObservable = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                // alarmLock is taken here at subscription time, not when loadAlarmMessages is
                // called.
                List<UniAlarmMessageInfo> alarmInfos = getAlarmMessageList(true);
                if (alarmInfos.size() != 0) {
                    subscriber.onNext(alarmInfos);
                }
                else {
                    subscriber.onCompleted();
                }

            }
        });

        // first() takes the first emitted list and unsubscribes, so neither source needs to call
        // onCompleted after emitting.
        return Observable.concat(alarmCacheObservable, localObservable).first();
    }

    /**
     * Reads the persistent store directly and never consults the memory cache.
     */
    public List<UniAlarmMessageInfo> queryAlarmMessages(final int childType, final String uuid, final String channelId, final String startTime, final String endTime) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageCache.getInstance().queryAlarms(uuid, channelId, startTime, endTime);
        }
        else {
            return ChannelAlarmMessageCache.getInstance().queryAlarms(uuid, channelId, startTime, endTime);
        }
    }

    public UniAlarmMessageInfo queryLatestAlarmMessage(final int childType, final String uuid, final String channelId, final String startTime, final String endTime) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageCache.getInstance().getLatestAlarm(uuid, channelId, startTime, endTime);
        }
        else {
            return ChannelAlarmMessageCache.getInstance().getLatestAlarm(uuid, channelId, startTime, endTime);
        }
    }

    public void updateAlarmReadType(int childType, long msgId, int readType) {
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmCache).setQueryFlagById(msgId, readType);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageCache.getInstance().updateQueryFlag(msgId, readType);
        } else {
            ChannelAlarmMessageCache.getInstance().updateQueryFlag(msgId, readType);
        }
    }

    public void deleteAlarmMessages(int childType, List<Long> list) {
        // The listed ids are only marked read, first in memory and then in the store chosen by
        // childType; no entry is removed.
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmCache).markReadByIds(list);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageCache.getInstance().markRead(list);
        } else {
            ChannelAlarmMessageCache.getInstance().markRead(list);
        }
    }

    public UniAlarmMessageInfo getAlarmMessage(int childType, long msgId) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageCache.getInstance().getAlarmMessage(msgId);
        } else {
            return ChannelAlarmMessageCache.getInstance().getAlarmMessage(msgId);
        }
    }

    public void removeAlarmMessages(int childType, List<UniAlarmMessageInfo> alarmInfos) {
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmCache).clear(alarmInfos);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageCache.getInstance().deleteMessages(alarmInfos);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteMessages(alarmInfos);
        }
    }

    public boolean isAlarmMessageExist(int childType, String uuid, String channelId) {
        // The initial true is always overwritten. The result is whatever deleteByDeviceChannel
        // returns for the chosen store, and that call runs on every invocation.
        boolean ret  = true;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ret = ApAlarmMessageCache.getInstance().deleteByDeviceChannel(uuid, channelId);
        } else {
            ret = ChannelAlarmMessageCache.getInstance().deleteByDeviceChannel(uuid, channelId);
        }

        return ret;
    }

    public void clearAlarmMessages(int childType, String uuid, String channelId, String startTime, String endTime) {
        synchronized (alarmLock) {
            // The whole memory alarm cache is cleared, not just the given device, channel and time
            // range; the range limits only the persistent deletion.
            alarmCache.clearAll();
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageCache.getInstance().deleteRange(uuid, channelId, startTime, endTime);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteRange(uuid, channelId, startTime, endTime);
        }
    }

    public void cacheAlarmMessages(List<UniAlarmMessageInfo> alarmInfos) {
        // Clearing and putting take the lock in two separate steps, leaving the memory cache
        // holding just alarmInfos.
        clearAlarmCache();
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmCache).put(alarmInfos);
        }
    }

    public List<UniAlarmMessageInfo> loadAndCacheAlarmMessages(final int childType, final String uuid, final String channelId, final String startTime, final String endTime) {
        List<UniAlarmMessageInfo> alarmInfos = queryAlarmMessages(childType, uuid, channelId, startTime, endTime);
        // The result of the store query replaces the memory cache and is also returned to the
        // caller.
        getInstance().cacheAlarmMessages(alarmInfos);
        return alarmInfos;

    }
}
