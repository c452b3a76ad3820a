/*
 * Holds the latest message for each device channel in an ArrayList, with addAll, clear and
 * getLastMessage guarded by a private lock. Lookups by device id and child id scan in list order
 * and act only on the first entry where both ids match.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

public class ChannelAlarmMessageFactory extends ArrayList<UniChannelLatestMessageInfo> {
    private final byte[] lock = new byte[0];
    private static final long serialVersionUID = 1L;

    @Override
    public boolean addAll(Collection<? extends UniChannelLatestMessageInfo> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    public UniChannelLatestMessageInfo getLastMessage() {
        synchronized (lock) {
            // On an empty list the index is -1 and get throws IndexOutOfBoundsException.
            return get(super.size() - 1);
        }
    }

    public void removeChannel(String uuid, String channelId) {
        UniChannelLatestMessageInfo matchedMessageInfo = null;
        // The match is removed after the loop ends, because removing inside the for-each would
        // make the iterator throw ConcurrentModificationException.
        for (UniChannelLatestMessageInfo messageInfo : this) {
            if (messageInfo.getDeviceId().equals(uuid) && messageInfo.getChildId().equals(channelId)) {
                matchedMessageInfo = messageInfo;
                break;
            }
        }

        if (matchedMessageInfo != null) {
            this.remove(matchedMessageInfo);
        }
    }

    public void updateUnreadCount(String uuid, String channelId) {
        for (UniChannelLatestMessageInfo messageInfo : this) {
            if (messageInfo.getDeviceId().equals(uuid) && messageInfo.getChildId().equals(channelId)) {
                int unreadCount = messageInfo.getUnReadCount();
                // Adds one to the first match, so 2 becomes 3. If nothing matches, the list is
                // unchanged.
                unreadCount ++;
                messageInfo.setUnReadCount(unreadCount);
                break;
            }
        }
    }

    public void clearUnreadCount(String uuid, String channelId) {
        for (UniChannelLatestMessageInfo messageInfo : this) {
            if (messageInfo.getDeviceId().equals(uuid) && messageInfo.getChildId().equals(channelId)) {
                // Only the first match is reset to 0; later duplicates of the same device and
                // channel keep their counts.
                messageInfo.setUnReadCount(0);
                break;
            }
        }
    }
}
