/*
 * Keeps alarm messages in a LinkedHashMap keyed by message id, so iteration follows the order in
 * which ids were first put. Writers (add, del, mark, markAll, clear) take the private lock.
 * getAlarmMessageList copies the map's values into one reused list, and del(List) rebuilds that
 * list so it matches the map after deletions. Lookups by id throw BusinessException(4003) when the
 * id is absent.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessageEntry>
{
    private static final long serialVersionUID = 1L;

    private volatile Object lock = new Object();

    /**
     * Reused snapshot of the map's values. Each getAlarmMessageList call empties and refills this
     * same instance and returns it, so a caller holding an earlier result sees it change.
     */
    private volatile ArrayList<UniAlarmMessageInfo> mList = new ArrayList<UniAlarmMessageInfo>();

    // 获取消息列表的信息
    public ArrayList<UniAlarmMessageInfo> getAlarmMessageList()
    {
        synchronized (lock)
        {
            this.mList.clear();
            for (AlarmMessageEntry entry : this.values())
            {
                this.mList.add(entry.info);
            }
        }
        return this.mList;
    }

    public UniAlarmMessageInfo getAlarmMessageInfo(long msgId) throws BusinessException
    {
        if(!this.containsKey(msgId)){
            throw new BusinessException(4003);
        }
        AlarmMessageEntry entry = this.get(msgId);
        return entry.info;
    }

    public UniAlarmMessageInfo getLastAlarmMessageInfo() throws BusinessException
    {
        Set<Long> keySet = super.keySet();
        // Insertion order makes the final array element the last added id. An empty map throws
        // BusinessException.
        if (keySet.isEmpty())
        {
            throw new BusinessException(4003);
        }
        // For ids put as 7, 3, 9 the array is [7, 3, 9] and index 2 gives 9. Putting 3 again
        // replaces its entry but keeps its original position.
        Long msgId = (Long) keySet.toArray()[keySet.size() - 1];
        return this.getAlarmMessageInfo(msgId);
    }

    public boolean add(UniAlarmMessageInfo msg)
    {
        AlarmMessageEntry messageEntry = new AlarmMessageEntry();
        messageEntry.info = msg;
        synchronized (lock){
            // A message whose id is already present replaces the old entry rather than adding a
            // second one.
            this.put(msg.getId(), messageEntry);
        }

        return true;
    }

    public boolean add(List<UniAlarmMessageInfo> list)
    {
        for (UniAlarmMessageInfo info : list)
        {
            this.add(info);
        }
        return true;
    }

    private void del(long msgId)
    {
        synchronized (lock){
            this.remove(msgId);
        }
    }

    public boolean del(List<Long> list)
    {

        for (long msgId : list)
        {
            this.del(msgId);
        }
        // Rebuilds the snapshot list so it no longer holds the deleted messages.
        this.getAlarmMessageList();
        return true;
    }

    public boolean mark(long msgId)
    {
        AlarmMessageEntry entry = null;

        synchronized (lock){
            entry = this.get(msgId);
            if (entry == null)
            {
                // An unknown id changes nothing and returns false; mark(List) ignores this result
                // and returns true regardless.
                return false;
            }
            entry.info.setReadType(UniMessageInfo.ReadType.Readed);
        }

        return true;
    }

    public boolean mark(List<Long> list)
    {
        for (long msgId : list)
        {
            mark(msgId);
        }
        return true;
    }

    public boolean markAll()
    {
        synchronized (lock) {
            for (AlarmMessageEntry entry : super.values())
            {
                entry.info.setReadType(UniMessageInfo.ReadType.Readed);
            }
        }

        return true;
    }

    @Override
    public void clear()
    {
        synchronized (lock){
            // Also empties the snapshot list, so an earlier getAlarmMessageList result does not
            // keep the cleared entries.
            super.clear();
            this.mList.clear();
        }
    }
}
