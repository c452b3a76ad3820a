/*
 * Keeps alarm messages in memory and lets callers look them up, flag them or mark them read by
 * numeric id. Each lookup is a linear scan that acts on the first entry with a matching id.
 */
package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public class AlarmMessageMemoryCache extends BaseMemoryCache<List<UniAlarmMessageInfo>, UniAlarmMessageInfo> {
    @Override
    public boolean isContainData(UniAlarmMessageInfo entity, boolean isMerge) {
        // Reports whether an entry with the same id is cached, and also removes that entry when
        // merging.
        return containsAndRemove(entity, isMerge);
    }

    public void setQueryFlagById(long id, int flag) {
        if (cache.size() == 0) {
            return;
        }

        for (UniAlarmMessageInfo info : cache) {
            if (info.getId() == id) {
                info.setQueryFlag(flag);
                break;
            }
        }
    }

    public void markReadByIds(List<Long> idList) {
        if (cache.size() == 0) {
            return;
        }

        // Ids absent from the cache are skipped, and the inner break means only the first cached
        // entry with a given id is marked.
        for (long item : idList) {
            for (UniAlarmMessageInfo info : cache) {
                if (info.getId() == item) {
                    info.setReadType(UniMessageInfo.ReadType.Readed);
                    break;
                }
            }
        }
    }

    public boolean containsAndRemove(UniAlarmMessageInfo entity, boolean isMerge) {
        for (UniAlarmMessageInfo message : getList()) {
            if (message.getId() == entity.getId()) {
                if(isMerge) {
                    cache.remove(message);
                }
                return true;
            }
        }
        return false;
    }
}
