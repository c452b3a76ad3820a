package com.mm.android.message.center;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps the message tab's list in memory: the latest cloud message of each channel
 * (UniChannelLatestMessageInfo) followed by the local push summaries (PushMsgHolder), the
 * personal/system push centre entries and the red-dot state of the tab.
 * Filter types: 0 all, 1 camera, 2 door station, 3 alarm box, 4 access control.
 */
public class MessageCenterManager {

    private static final String TAB_POINT_ACTION = "messag_tab_point_action";
    private static final String REFRESH_ACTION = "message_center_refresh_action";

    private static MessageCenterManager instance;

    private final List<Object> messageList = new ArrayList<>();
    private List<Object> currentList = new ArrayList<>();
    private HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap<>();
    private boolean userPushUnread;
    private boolean systemMessageUnread;
    private boolean needsRefresh;

    private MessageCenterManager() {
    }

    public synchronized static MessageCenterManager getInstance() {
        if (instance == null) {
            instance = new MessageCenterManager();
        }
        return instance;
    }

    public synchronized void cacheMessageList(List<Object> list) {
        messageList.clear();
        if (list != null) {
            messageList.addAll(list);
        }
    }

    public synchronized void setCurrentList(List<Object> list) {
        currentList = list == null ? new ArrayList<>() : list;
    }

    /**
     * Cloud entries of the devices of the given type, then the local summaries of that type read
     * fresh from the push table.
     */
    public synchronized List<Object> getMessageList(int type) {
        List<Object> result = new ArrayList<>();
        Set<String> deviceIds = type == 0 ? null : cloudDeviceIds(type);
        for (Object item : messageList) {
            if (item instanceof UniChannelLatestMessageInfo) {
                if (deviceIds == null || deviceIds.contains(((UniChannelLatestMessageInfo) item).getDeviceId())) {
                    result.add(item);
                }
            }
        }
        result.addAll(PushMessageDao.getInstance().queryChannelSummaries(type));
        return result;
    }

    /**
     * Which filter entries have devices: camera, door station, alarm box, access control.
     */
    public boolean[] getMessageTypeFlags() {
        boolean[] flags = new boolean[4];
        if (ProviderFactory.getAccountProvider().isLogin()) {
            flags[0] = !cloudDeviceIds(1).isEmpty();
            flags[1] = !cloudDeviceIds(2).isEmpty();
            flags[2] = !cloudDeviceIds(3).isEmpty();
        }
        flags[0] = flags[0] || !DeviceManager.instance().getAllDevice(0).isEmpty();
        flags[1] = flags[1] || !DeviceManager.instance().getAllDevice(1).isEmpty();
        flags[2] = flags[2] || !DeviceManager.instance().getAllDevice(2).isEmpty()
                || !DeviceManager.instance().getAllDevice(3).isEmpty();
        flags[3] = !DeviceManager.instance().getAllDevice(4).isEmpty();
        return flags;
    }

    private Set<String> cloudDeviceIds(int type) {
        Set<String> ids = new HashSet<>();
        if (!ProviderFactory.getAccountProvider().isLogin()) {
            return ids;
        }
        List<UniDeviceInfo> devices;
        switch (type) {
            case 1:
                devices = ProviderFactory.getDeviceCacheProvider().getCCTVDevices(true, true);
                break;
            case 2:
                devices = ProviderFactory.getDeviceCacheProvider().getDBDevices(true, true);
                break;
            case 3:
                devices = ProviderFactory.getDeviceCacheProvider().getBoxDevices(true, true);
                break;
            case 0:
                devices = ProviderFactory.getDeviceCacheProvider().getAllDevices(true, true);
                break;
            default:
                devices = new ArrayList<>();
                break;
        }
        if (devices != null) {
            for (UniDeviceInfo device : devices) {
                ids.add(device.getSnCode());
            }
        }
        return ids;
    }

    public synchronized HashMap<String, UniPushCenterMessageInfo> getPushCenterInfos() {
        return pushCenterInfos;
    }

    public synchronized void setPushCenterInfos(HashMap<String, UniPushCenterMessageInfo> infos) {
        pushCenterInfos = infos;
    }

    /**
     * Drops everything read from the cloud (used on logout); the local summaries stay in the table.
     */
    public synchronized void clearPushCache() {
        pushCenterInfos = new HashMap<>();
        userPushUnread = false;
        systemMessageUnread = false;
        removeCloudEntries();
        new MessageCenterEvent(TAB_POINT_ACTION).notifyEvent();
    }

    /**
     * The cached cloud entries are stale: a tab already made reloads them from the network on the
     * event; one made later fetches them when it is shown if they were never fetched.
     */
    public synchronized void initLatestFromNet() {
        needsRefresh = true;
        new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
    }

    /**
     * Rebuilds the cache from the local summaries only.
     */
    public synchronized void initLatestMsgList() {
        messageList.clear();
        messageList.addAll(PushMessageDao.getInstance().queryChannelSummaries(0));
        currentList = new ArrayList<>(messageList);
        new MessageCenterEvent(REFRESH_ACTION).notifyEvent();
    }

    /**
     * Replaces the local summaries of the cache with the ones now in the push table.
     */
    public synchronized void reloadLocalMessages() {
        for (Iterator<Object> it = messageList.iterator(); it.hasNext(); ) {
            if (it.next() instanceof PushMsgHolder) {
                it.remove();
            }
        }
        messageList.addAll(PushMessageDao.getInstance().queryChannelSummaries(0));
        new MessageCenterEvent(TAB_POINT_ACTION).notifyEvent();
    }

    /**
     * A cloud push message arrived: the cloud entries are reloaded.
     */
    public void receiveNewMsg(String message) {
        synchronized (this) {
            needsRefresh = true;
        }
        new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
        new MessageCenterEvent(TAB_POINT_ACTION).notifyEvent();
    }

    /**
     * A device pushed an alarm that PushMsgManager has stored: the local summaries are reloaded.
     */
    public void receiveLocalPushMsg(PushMsgHolder holder) {
        reloadLocalMessages();
    }

    public synchronized void removeMessage(Object info) {
        messageList.remove(info);
        currentList.remove(info);
    }

    public synchronized void removeChannelMessagesByDevice(String deviceId) {
        for (Iterator<Object> it = messageList.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item instanceof UniChannelLatestMessageInfo
                    && deviceId != null && deviceId.equals(((UniChannelLatestMessageInfo) item).getDeviceId())) {
                it.remove();
                currentList.remove(item);
            }
        }
    }

    public synchronized void removePushMessagesByUid(String uid) {
        for (Iterator<Object> it = messageList.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item instanceof PushMsgHolder && uid != null && uid.equals(((PushMsgHolder) item).getmStrUID())) {
                it.remove();
                currentList.remove(item);
            }
        }
    }

    private void removeCloudEntries() {
        for (Iterator<Object> it = messageList.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item instanceof UniChannelLatestMessageInfo) {
                it.remove();
                currentList.remove(item);
            }
        }
    }

    public synchronized boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public synchronized void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public synchronized void markRead(UniChannelLatestMessageInfo info) {
        info.setUnReadCount(0);
        info.setReadType(UniMessageInfo.ReadType.Readed);
        new MessageCenterEvent(TAB_POINT_ACTION).notifyEvent();
    }

    /**
     * True when a cloud channel, a local channel or a personal/system entry has unread messages.
     */
    public synchronized boolean getTabRedPoint() {
        if (userPushUnread || systemMessageUnread) {
            return true;
        }
        for (Object item : messageList) {
            if (item instanceof UniChannelLatestMessageInfo) {
                if (((UniChannelLatestMessageInfo) item).getUnReadCount() > 0) {
                    return true;
                }
            } else if (item instanceof PushMsgHolder) {
                PushMsgHolder holder = (PushMsgHolder) item;
                if (holder.getmChannelCount() > holder.getmChannelReadCount()) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isSystemMessageUnread() {
        return systemMessageUnread;
    }

    public synchronized void setSystemMessageUnread(boolean unread) {
        systemMessageUnread = unread;
    }

    public synchronized boolean isUserPushUnread() {
        return userPushUnread;
    }

    public synchronized void setUserPushUnread(boolean unread) {
        userPushUnread = unread;
    }

    public void setPersonalRedPoint(boolean show) {
        setUserPushUnread(show);
    }

    public void setSystemRedPoint(boolean show) {
        setSystemMessageUnread(show);
    }

    /**
     * Sets the personal entry's dot and lets the tab redraw its own dot.
     */
    public void updatePersonalRedPoint(boolean show) {
        setUserPushUnread(show);
        new MessageCenterEvent(TAB_POINT_ACTION).notifyEvent();
    }

    public void updateSystemRedPoint(boolean show) {
        setSystemMessageUnread(show);
        new MessageCenterEvent(TAB_POINT_ACTION).notifyEvent();
    }
}
