package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;
import java.util.List;

/**
 * The latest cloud message of each channel, one row per device, child type and child.
 */
public class ChannelLatestMessageDao extends BaseDao<ChannelLatestMessage> {

    public ChannelLatestMessageDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ChannelLatestMessage, Integer> getDao() throws SQLException {
        return mDBHelper.getDao(ChannelLatestMessage.class);
    }

    public List<ChannelLatestMessage> queryAll() {
        return findAll();
    }

    /**
     * Replaces the row of the same device, child type and child, or adds one.
     */
    public void insertOrUpdate(ChannelLatestMessage item) {
        try {
            List<ChannelLatestMessage> rows = getDao().queryBuilder().where()
                    .eq(ChannelLatestMessage.COL_DEVICESN, item.getDeviceId())
                    .and().eq(ChannelLatestMessage.COL_CHILDTYPE, item.getChildType())
                    .and().eq(ChannelLatestMessage.COL_CHILDID, item.getChildId()).query();
            if (!rows.isEmpty()) {
                item.setId(rows.get(0).getId());
            }
            getDao().createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(Class<ChannelLatestMessage> clazz) {
        clearTable(clazz);
    }
}
