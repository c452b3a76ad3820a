/*
 * Stores one row per channel in a database table reached through a single DAO, keyed by device
 * serial, child type and child id, and converts rows to and from UniChannelLatestMessageInfo
 * objects. The instance is a lazily built singleton, and uninit drops it so the next getInstance
 * call creates a fresh one with a new DAO. Lookups, deletes and unread-count updates that take a
 * uuid split it on "$" into serial, child id and child type, in that order. Reading the disk data
 * first deletes rows whose uuid the device cache no longer reports.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cache.BaseDiskCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChannelLatestMessageCache extends BaseDiskCache<ChannelLatestMessage, UniChannelLatestMessageInfo> {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ChannelLatestMessageCache instance = null;

    public static ChannelLatestMessageCache getInstance() {
        if (instance == null) {
            synchronized (ChannelLatestMessageCache.class) {
                if (instance == null) {
                    instance = new ChannelLatestMessageCache(ProviderFactory.getAppProvider().getContext());
                }
            }
        }
        return instance;
    }

    private ChannelLatestMessageCache(Context context) {
        dao = new ChannelLatestMessageDao(context);
    }

    @Override
    public void uninit() {
        instance = null;
    }

    ChannelLatestMessageDao dao;

    @Override
    public List<ChannelLatestMessage> getDiskData() {
        // Rows whose channel no longer exists are deleted while walking the first query's result,
        // and the table is queried again afterwards so the returned list excludes them.
        for (ChannelLatestMessage item : dao.queryAll()) {
            if (!ProviderFactory.getDeviceCacheProvider().isChildExist(item.getUUID())) {
                deleteByUuid(item.getUUID());
            }
        }
        return dao.queryAll();
    }

    @Override
    public void putDiskData(List<ChannelLatestMessage> list) {
        // Each element is written on its own through insertOrUpdate, with no batch or transaction
        // around the loop.
        for (ChannelLatestMessage item : list) {
            dao.insertOrUpdate(item);
        }
    }

    @Override
    public void clearData() {
        dao.deleteAll(ChannelLatestMessage.class);
    }

    public void deleteByInfo(UniChannelLatestMessageInfo uniInfo) {
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> deleteBuilder = dao.getDao().deleteBuilder();
            // Matches on all three key columns, so only rows of this exact channel are removed;
            // SQL errors are printed and swallowed.
            deleteBuilder.where().eq("deviceSn", uniInfo.getDeviceId()).and().eq("childType", uniInfo.getChildType()).and().eq("childId", uniInfo.getChildId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUuid(String uuid) {
        // The dollar sign is escaped because split takes a regex. Index 0 is the device serial, 1
        // the child id and 2 the child type, which must parse as an integer or parseInt throws.
        // For example, "SN1$4$2" deletes rows with deviceSn SN1, childId 4 and childType 2. A uuid
        // with fewer than three parts is ignored.
        String[] uuidSplit = uuid.split("\\$");
        if (uuidSplit.length < 3) {
            return;
        }
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> deleteBuilder = dao.getDao().deleteBuilder();
            deleteBuilder.where().eq("deviceSn", uuidSplit[0]).and().eq("childType", Integer.parseInt(uuidSplit[2])).and().eq("childId", uuidSplit[1]);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void markAsRead(String uuid) {
        String[] uuidSplit = uuid.split("\\$");
        if (uuidSplit.length < 3) {
            return;
        }
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> updateBuilder = dao.getDao().updateBuilder();
            updateBuilder.where().eq("deviceSn", uuidSplit[0]).and().eq("childType", Integer.parseInt(uuidSplit[2])).and().eq("childId", uuidSplit[1]);
            // Sets the unread count of every matching row to zero instead of deleting the row.
            updateBuilder.updateColumnValue("unReadCount", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUnReadCount(String uuid, int unReadCount) {
        String[] uuidSplit = uuid.split("\\$");
        if (uuidSplit.length < 3) {
            return;
        }
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> updateBuilder = dao.getDao().updateBuilder();
            updateBuilder.where().eq("deviceSn", uuidSplit[0]).and().eq("childType", Integer.parseInt(uuidSplit[2])).and().eq("childId", uuidSplit[1]);
            // Uses the same key match as markAsRead, but stores the caller's count instead of
            // zero.
            updateBuilder.updateColumnValue("unReadCount", unReadCount);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the first row matching the uuid, or -1 when the uuid has fewer than three
     * parts, nothing matches, or the query fails with SQLException.
     */
    public int findIdByUuid(String uuid) {
        String[] uuidSplit = uuid.split("\\$");
        if (uuidSplit.length < 3) {
            return -1;
        }
        try {
            QueryBuilder<ChannelLatestMessage, Integer> queryBuilder = dao.getDao().queryBuilder();
            queryBuilder.where().eq("deviceSn", uuidSplit[0]).and().eq("childType", Integer.parseInt(uuidSplit[2])).and().eq("childId", uuidSplit[1]);
            List<ChannelLatestMessage> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                return list.get(0).getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public List<UniChannelLatestMessageInfo> transferFromDBData(List<ChannelLatestMessage> diskDataList) {
        // The row id is not copied, so the resulting objects carry only the channel data fields.
        List<UniChannelLatestMessageInfo> result = new ArrayList<>();
        for (ChannelLatestMessage item : diskDataList) {
            UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
            info.setDeviceId(item.getDeviceId());
            info.setChildType(item.getChildType());
            info.setChildId(item.getChildId());
            info.setUnReadCount(item.getUnReadCount());
            info.setAlarmMessageType(item.getAlarmTypeStr());
            info.setName(item.getChildName());
            info.setApType(item.getApType());
            info.setThumbUrl(item.getThumbUrl());
            info.setTime(item.getTime());
            info.setTimeStr(item.getTimeStr());
            info.setRemark(item.getRemark());
            result.add(info);
        }
        return result;
    }

    @Override
    public List<ChannelLatestMessage> transferToDBData(List<UniChannelLatestMessageInfo> cloudDataList) {
        List<ChannelLatestMessage> result = new ArrayList<>();
        for (UniChannelLatestMessageInfo item : cloudDataList) {
            ChannelLatestMessage dbModel = new ChannelLatestMessage();
            // When the channel already has a row, its id is copied onto the new model so the model
            // refers to that row; otherwise the id stays unset.
            if (findIdByUuid(item.getUuid()) != -1) {
                dbModel.setId(findIdByUuid(item.getUuid()));
            }

            dbModel.setDeviceId(item.getDeviceId());
            dbModel.setChildType(item.getChildType());
            dbModel.setChildId(item.getChildId());
            dbModel.setUnReadCount(item.getUnReadCount());
            dbModel.setAlarmTypeStr(item.getAlarmMessageType());
            dbModel.setChildName(item.getName());
            dbModel.setApType(item.getApType());
            dbModel.setThumbUrl(item.getThumbUrl());
            dbModel.setTime(item.getTime());
            dbModel.setTimeStr(item.getTimeStr());
            dbModel.setRemark(item.getRemark());
            result.add(dbModel);
        }
        return result;
    }
}
