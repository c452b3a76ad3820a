/*
 * Keeps the loaded video messages behind synchronized methods, so page loads, deletions and reads
 * on different threads see consistent contents. add appends a page, getList hands out a copy, and
 * getLastMsg returns the paging anchor, or null when the list is empty.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Video messages in the order they were loaded; the last one marks where the next page starts.
 */
public class VideoMessageFactory {

    private final List<VideoMessageInfo> list = new ArrayList<>();

    public synchronized void add(List<VideoMessageInfo> messages) {
        list.addAll(messages);
    }

    public synchronized List<VideoMessageInfo> getList() {
        // Returns a snapshot, so callers can iterate it while another thread adds or removes
        // messages.
        return new ArrayList<>(list);
    }

    public synchronized VideoMessageInfo getLastMsg() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    public synchronized void clear() {
        list.clear();
    }

    public synchronized void remove(List<Long> ids) {
        // Removes by id in one pass through the iterator, because removing inside a for-each loop
        // would throw ConcurrentModificationException. Ids that are not present are ignored.
        for (Iterator<VideoMessageInfo> it = list.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getId())) {
                it.remove();
            }
        }
    }
}
