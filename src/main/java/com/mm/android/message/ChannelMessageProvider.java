package com.mm.android.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.List;

import rx.Subscriber;

/**
 * Channel message cache and sync; most calls report their result through a Handler, and the
 * detailed request uses an rx Subscriber.
 */
public interface ChannelMessageProvider extends IBaseProvider {
    void addMessage(UniChannelLatestMessageInfo messageInfo);

    void clearCache();

    void clearChannel(String channelId);

    /**
     * Message ids are longs, while channels and devices are identified by strings.
     */
    void deleteMessage(long messageId);

    void deleteMessageAsync(long messageId, Handler handler);

    void deleteMessages(int type, List<Long> messageIds);

    void destroy();

    void fetchMore(Handler handler);

    /**
     * The flags choose cached data and whether all messages are included.
     */
    List<UniChannelLatestMessageInfo> getLatestMessages(boolean fromCache, boolean includeAll);

    boolean hasUnread();

    void handleMessage(Object message);

    boolean isPolling();

    void loadMessages(Handler handler);

    void markChannelRead(String deviceId, String channelId, Handler handler);

    void markMessageRead(long messageId, Handler handler);

    void markMessagesRead(List<Long> messageIds, Handler handler);

    void queryMessages(String deviceId, String channelId, Handler handler);

    void refreshMessages(Handler handler);

    void reloadAll(Handler handler);

    void release();

    void removeChannel(String channelId);

    void removeChannels(List<String> channelIds);

    void reset();

    void requestMessages(int type, String deviceId, String channelId, Handler handler);

    /**
     * The start and end times are passed as strings.
     */
    void requestMessagesDetailed(int type, String deviceId, String channelId, String startTime, String endTime, Subscriber subscriber);

    void setChannelId(String channelId);

    void setMessageEnabled(boolean enabled);

    void setPushEnabled(boolean enabled);

    void setUnreadCount(String channelId, int count);

    void stopPolling();

    void subscribeMessages(Subscriber subscriber);

    void syncMessageParams(List<UniChannelLatestMessageParams> params, Handler handler);

    void syncWithServer(Handler handler);

    void updateMessage(String deviceId, String channelId, long time, Handler handler);

    void updateMessages(List<UniChannelLatestMessageInfo> messageInfos);
}
