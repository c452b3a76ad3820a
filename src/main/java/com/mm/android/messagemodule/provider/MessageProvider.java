/*
 * Implements ChannelMessageProvider as a routable provider in front of three sources:
 * MessageRepository for paged reads and deletes, MessageCacheManager for the channel and alarm
 * caches, and the MessageCenterManager singleton for push and red-point state. Each query method
 * wraps its work in a BaseRxOnSubscribe, passes it to mRxThread.createThread and returns at once;
 * the result arrives later as a Message with what 1 on the caller's Handler. init must run before
 * anything that touches messageStore or messageCache. uninit clears both references, after which
 * repository tasks fail with BusinessException(4002). Subscriptions made for callers are kept by
 * mRxThread instead of being returned.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.message.ChannelMessageProvider;
import com.mm.android.message.center.MessageCenterManager;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The router path lets other modules look this provider up by path without a compile-time
 * reference to the class.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends BaseProvider implements ChannelMessageProvider {
    /**
     * Repository singleton set in init and cleared in uninit; each task handed to mRxThread checks
     * it and throws 4002 when it is null.
     */
    private MessageRepository messageStore;
    /**
     * Cache singleton; the methods that use it do not test it for null, so they rely on init
     * having run and uninit not yet.
     */
    private MessageCacheManager messageCache;
    private MessageBaseHandler timer;

    public MessageProvider() {
    }

    @Override
    public void init(Context context) {
        // super.init runs first so the base provider state, including mRxThread used by every task
        // here, is set up before the singletons are fetched.
        super.init(context);
        this.messageStore = MessageRepository.getInstance();
        this.messageCache = MessageCacheManager.getInstance();
    }

    @Override
    public void uninit() {
        super.uninit();
        // Only the references are dropped; the singletons themselves are left intact for any other
        // holder.
        this.messageStore = null;
        this.messageCache = null;
        if (this.timer != null) {
            // The timer is cancelled and every pending callback and message is removed (a null
            // token matches all of them) before the reference is released.
            this.timer.cancle();
            this.timer.removeCallbacksAndMessages(null);
            this.timer = null;
        }

    }

    @Override
    public void queryLinkageMessages(final String deviceId, final String channelId, final long time, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // messageStore is read when the task runs, not when it is scheduled, so an uninit
                // between the two still ends in 4002.
                if(MessageProvider.this.messageStore == null) {
                    throw new BusinessException(4002);
                } else {
                    List<UniLinkageMessageInfo> infos = MessageProvider.this.messageStore.getLinkageMessages(deviceId, channelId, time);
                    // The post goes through getHander() and is skipped when that returns null.
                    Handler hander = this.getHander();
                    if(hander != null) {
                        hander.obtainMessage(1, infos).sendToTarget();
                    }

                }
            }
        };
        this.mRxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void requestLatestMessages(final List<UniChannelLatestMessageParams> params, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }
                List result=null;
                // An empty params list skips the server call, so the handler receives what 1 with
                // a null obj rather than an empty list; callers must handle null.
                if (params.size() > 0) {
                    // The server call shares MessageRepository.TIMEOUT_MS as its timeout with the
                    // other Saas calls in this class.
                    result = ProviderFactory.getSaasProvider().getLatestChannelMessages(params,MessageRepository.TIMEOUT_MS);
                }

                handler.obtainMessage(1, result).sendToTarget();

            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void requestMessages(final int childType, final String deviceId, final String deviceType, final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                boolean result=false;
                // The server call is chosen by childType: the ordinal of ChildType.Ap selects
                // deleteApMessages, any other value deleteAlarmMessages, and both get an empty id
                // list.
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal()==childType) {
                    result=ProviderFactory.getSaasProvider().deleteApMessages(deviceId,deviceType,new ArrayList(),MessageRepository.TIMEOUT_MS);
                }else {
                    result=ProviderFactory.getSaasProvider().deleteAlarmMessages(deviceId,deviceType,new ArrayList(),MessageRepository.TIMEOUT_MS);
                }
                // This check follows the server call, so the call is made even when the task then
                // fails with 4002.
                if(messageStore == null) {
                    throw new BusinessException(4002);
                } else {
                    // The server's boolean is boxed into obj for the handler.
                    hander.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void subscribeMessages(Subscriber subscriber) {
        // A null subscriber is ignored instead of being subscribed.
        if (subscriber == null) {
            return;
        }
        // The subscription to the cache's channel-message stream is kept by mRxThread, so the
        // caller has no handle to it.
        Subscription subscription=messageCache.getChannelMessages().subscribe(subscriber);
        mRxThread.addSubscription(subscription);
    }

    @Override
    public void getSystemMessages(final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                // Like its siblings, calling this after uninit() fails with a 4002 error.
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }
                // getMoreSystemMessages continues from this refresh by asking the same repository
                // for the next batch.
                List<UniSystemMessageInfo> result=messageStore.refreshSystemMessages();
                hander.obtainMessage(1,result).sendToTarget();

            }
        };
        mRxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void getMoreSystemMessages(final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // Unlike getSystemMessages, the result goes through getHander() and is dropped
                // when that returns null.
                final List<UniSystemMessageInfo> infos = messageStore.loadMoreSystemMessages();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void requestPushCenterInfo(final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // The result is a String-keyed map of push-center entries, posted as it comes
                // back.
                HashMap<String, UniPushCenterMessageInfo> infos = messageStore.getPushCenterMessages();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void reloadAll(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // Refreshes the user push messages; syncWithServer is the load-more counterpart on
                // the same repository.
                List<UniUserPushMessageInfo> infos = messageStore.refreshUserPushMessages();
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, infos).sendToTarget();
                    }

            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void syncWithServer(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }
                // Fetches the next batch of user push messages after a refresh by reloadAll.
                List<UniUserPushMessageInfo> infos = messageStore.loadMoreUserPushMessages();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void requestMessageById(final long messageId, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // Looks up one system message by id and posts it straight to the captured handler,
                // without the getHander() null check.
                final UniSystemMessageInfo info = messageStore.getSystemMessage(messageId);
                handler.obtainMessage(1,info).sendToTarget();
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void requestPushMessageById(final long messageId, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // Same single-message lookup as requestMessageById, but against the user push
                // messages.
                UniUserPushMessageInfo info = messageStore.getUserPushMessage(messageId);
                handler.obtainMessage(1,info).sendToTarget();

            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void getVideoMessages(final String deviceId, final String deviceType, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if(MessageProvider.this.messageStore == null) {
                    throw new BusinessException(4002);
                } else {
                    // Refreshes the video messages of one device; getMoreVideoMessages fetches
                    // further batches for the same deviceId and deviceType.
                    List<VideoMessageInfo> infos = MessageProvider.this.messageStore.refreshVideoMessages(deviceId, deviceType);
                    Handler hander = this.getHander();
                    if(hander != null) {
                        hander.obtainMessage(1, infos).sendToTarget();
                    }

                }
            }
        };
        this.mRxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void getMoreVideoMessages(final String deviceId, final String deviceType, final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // Next batch of video messages for the device refreshed by getVideoMessages.
                List<VideoMessageInfo> infos = messageStore.loadMoreVideoMessages(deviceId, deviceType);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, infos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void deleteVideoMessages(final List<Long> infoIds, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageStore == null) {
                    throw new BusinessException(4002);
                }

                // The boolean is autoboxed to Boolean when it becomes the Message obj.
                boolean result = messageStore.deleteVideoMessages(infoIds);
                handler.obtainMessage(1, result).sendToTarget();

            }

        };
        mRxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void markAlarmMessagesRead(int type, List<Long> ids) {
        // Marking read is done by removing the alarm entries with these ids and this type from the
        // cache.
        this.messageCache.deleteAlarmMessages(type, ids);
    }

    @Override
    public void setLoginTime(long time) {
        // Before init or after uninit the login time is ignored; otherwise it is handed to
        // trimCache.
        if(this.messageStore == null) {
        } else {
            this.messageStore.trimCache(time);
        }
    }

    @Override
    public void clearCloudMessages() {
        // This call and the ones below that use MessageCenterManager do not touch messageStore or
        // messageCache, so they work regardless of init and uninit.
        MessageCenterManager.getInstance().clearPushCache();
    }

    @Override
    public void refreshCloudMessages() {
        MessageCenterManager.getInstance().initLatestFromNet();
    }

    @Override
    public void refreshLocalMessages() {
        MessageCenterManager.getInstance().initLatestMsgList();
    }

    @Override
    public void deleteLocalDeviceMessages(String deviceId) {
        // deviceId is used as the uid when removing local push messages.
        MessageCenterManager.getInstance().removePushMessagesByUid(deviceId);
    }

    @Override
    public void deleteCloudDeviceMessages(String holder) {
        MessageCenterManager.getInstance().removeChannelMessagesByDevice(holder);
    }

    @Override
    public boolean hasUnreadMessage() {
        return MessageCenterManager.getInstance().getTabRedPoint();
    }

    @Override
    public void handleMessage(Object message) {
        // A PushMsgHolder goes to the local-push path; anything else is cast to String, so null
        // reaches receiveNewMsg as null and any other type throws ClassCastException.
        if (message instanceof PushMsgHolder) {
            MessageCenterManager.getInstance().receiveLocalPushMsg((PushMsgHolder) message);
        } else {
            MessageCenterManager.getInstance().receiveNewMsg((String) message);
        }
    }

    @Override
    public void updateUnreadState() {
        // Fires a MessageCenterEvent with the tab-point action and leaves it to listeners to
        // update the unread mark.
        new MessageCenterEvent("messag_tab_point_action").notifyEvent();
    }

    @Override
    public void clearCache() {
        // Only the personal and system red points are cleared; no cached messages are removed.
        MessageCenterManager.getInstance().setPersonalRedPoint(false);
        MessageCenterManager.getInstance().setSystemRedPoint(false);
    }

    @Override
    public void setNewMessageAnimNeeded(boolean enabled) {
        MessageCenterManager.getInstance().setNeedsRefresh(enabled);
    }

    @Override
    public boolean isNewMessageAnimNeeded() {
        return MessageCenterManager.getInstance().getNeedsRefresh();
    }

    @Override
    public void destroy() {
        // Releases the cache's DAOs but, unlike uninit, keeps the references and the timer.
        this.messageCache.uninitDaos();

    }

    @Override
    public void addMessage(UniChannelLatestMessageInfo info) {
        // The info is first removed from the channel cache, then checked with isAlarmMessageExist
        // on its child type, device id and child id; that check's return value is discarded.
        this.messageCache.removeChannelMessage(info);
        this.messageCache.isAlarmMessageExist(info.getChildType(), info.getDeviceId(), info.getChildId());
    }

    @Override
    public void removeEmptyChannels(List<String> deviceIds) {
        // An empty list does nothing; for ["A", "B"] removeDeviceChannelMessages runs once for A
        // and once for B.
        if(deviceIds.size() == 0) {
        } else {
            Iterator iterator = deviceIds.iterator();

            while(iterator.hasNext()) {
                String deviceId = (String)iterator.next();
                this.messageCache.removeDeviceChannelMessages(deviceId);
            }
        }

    }

    @Override
    public void markMessageRead(String channelId) {
        // Marking a channel read removes its child channel messages from the cache.
        this.messageCache.removeChildChannelMessages(channelId);
    }

    @Override
    public void setUnreadCount(String channelId, int count) {
        this.messageCache.updateChannelUnreadCount(channelId, count);
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        // The push flag is passed to clearChannelCache as is.
        this.messageCache.clearChannelCache(enabled);
    }

    @Override
    public void saveLatestMessages(List<UniChannelLatestMessageInfo> infos) {
        this.messageCache.saveChannelMessages(infos);
    }

    @Override
    public List<UniChannelLatestMessageInfo> getLatestMessages(boolean first, boolean second) {
        // Both flags pass straight to getChannelMessageList, which decides what they select.
        return this.messageCache.getChannelMessageList(first, second);
    }

    @Override
    public void loadAlarmMessages(int type, String deviceId, String childId, String startTime, String endTime, Subscriber subscriber) {
        // Unlike subscribeMessages, there is no null check on subscriber; the subscription is kept
        // by mRxThread.
        Subscription subscription=this.messageCache.loadAlarmMessages(type, deviceId, childId, startTime, endTime).subscribe(subscriber);
        mRxThread.addSubscription(subscription);

    }
}
