/*
 * Provider contract for per-channel device messages, alarm, video, system and push messages, and
 * unread state. Most queries return nothing and take an android.os.Handler, while
 * loadAlarmMessages and subscribeMessages take an RxJava Subscriber. Only getLatestMessages, the
 * two flag getters and hasUnreadMessage return values directly. Cache, cloud and local messages
 * have separate clear, delete, refresh and reload calls, alongside flags for push, the new-message
 * animation and per-channel unread counts.
 */
package com.mm.android.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.List;

import rx.Subscriber;

public interface ChannelMessageProvider extends IBaseProvider {
    void addMessage(UniChannelLatestMessageInfo messageInfo);

    void clearCache();

    void deleteCloudDeviceMessages(String deviceId);

    void setLoginTime(long time);

    void requestMessageById(long messageId, Handler handler);

    /**
     * Takes a list of numeric message ids, while markMessageRead takes a single uuid string.
     */
    void markAlarmMessagesRead(int type, List<Long> messageIds);

    void destroy();

    void requestPushCenterInfo(Handler handler);

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean fromCache, boolean includeAll);

    boolean isNewMessageAnimNeeded();

    /**
     * A pushed message: a PushMsgHolder stored from a device push, or the raw text of a cloud push.
     */
    void handleMessage(Object message);

    /**
     * Tells the message tab to redraw its unread dot.
     */
    void updateUnreadState();

    boolean hasUnreadMessage();

    void getSystemMessages(Handler handler);

    void getMoreVideoMessages(String deviceId, String deviceType, Handler handler);

    void requestPushMessageById(long messageId, Handler handler);

    void deleteVideoMessages(List<Long> messageIds, Handler handler);

    void getVideoMessages(String deviceId, String deviceType, Handler handler);

    void getMoreSystemMessages(Handler handler);

    void reloadAll(Handler handler);

    void refreshCloudMessages();

    void deleteLocalDeviceMessages(String deviceId);

    void removeEmptyChannels(List<String> channelIds);

    void clearCloudMessages();

    void requestMessages(int type, String deviceId, String channelId, Handler handler);

    /**
     * Times are passed as strings here, while queryLinkageMessages takes a long time value.
     */
    void loadAlarmMessages(int type, String deviceId, String channelId, String startTime, String endTime, Subscriber subscriber);

    void markMessageRead(String uuid);

    void setNewMessageAnimNeeded(boolean enabled);

    void setPushEnabled(boolean enabled);

    void setUnreadCount(String channelId, int count);

    void refreshLocalMessages();

    void subscribeMessages(Subscriber subscriber);

    void requestLatestMessages(List<UniChannelLatestMessageParams> params, Handler handler);

    /**
     * Unlike the refresh calls, syncing takes a Handler.
     */
    void syncWithServer(Handler handler);

    void queryLinkageMessages(String deviceId, String channelId, long time, Handler handler);

    void saveLatestMessages(List<UniChannelLatestMessageInfo> messageInfos);
}
