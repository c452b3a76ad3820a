/*
 * Stores and reads the picture URLs of alarm messages, one AlarmPicURL row per URL, tagged with
 * the message id and the device and channel ids. saveAlarmPicUrls spreads a message's URL array
 * into rows through insertPicUrl, and findPicUrls reads them back for one message. The two delete
 * methods remove rows either per message or per device channel. Database errors are printed and
 * turned into empty lists or false rather than thrown.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmPicURLDao extends BaseDao<AlarmPicURL> {
    public AlarmPicURLDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AlarmPicURL, Integer> getDao() throws SQLException {
        return mDBHelper.getDao(AlarmPicURL.class);
    }

    /**
     * Rows are sorted by ascending id, so the URLs come back in a stable order. An SQLException is
     * thrown before anything is added, so on failure the result is an empty list, never null.
     */
    public List<String> findPicUrls(long alarmMessageId) {
        List<String> picUrlList = new ArrayList<>();
        try {
            QueryBuilder<AlarmPicURL, Integer> builder = getDao().queryBuilder();
            builder.where()
                    .eq("alarmMessageId", alarmMessageId);
            builder.orderBy("id", true);
            List<AlarmPicURL> infoList = builder.query();

            for (AlarmPicURL alarmPicURL : infoList) {
                picUrlList.add(alarmPicURL.getPicURL());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return picUrlList;
    }

    public boolean insertPicUrl(AlarmPicURL alarmPicURL) {
        int ret = -1;
        try {
            // BaseDao.insert already maps SQLException to -1. The catch here also keeps ret at -1
            // for any other exception, so false covers every failed insert.
            ret = insert(alarmPicURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret != -1;
    }

    /**
     * Each URL becomes its own row, with the message's child id stored as the channel id. The
     * insert results are ignored, so true only means the input was not null. An empty URL array
     * also returns true with no rows written.
     */
    public boolean saveAlarmPicUrls(UniAlarmMessageInfo oldInfo) {
        if (oldInfo == null) {
            return false;
        }

        for (String picUrl : oldInfo.getPicurlArray()) {
            AlarmPicURL temp = new AlarmPicURL();
            temp.setAlarmMessageId(oldInfo.getId());
            temp.setAlarmDeviceId(oldInfo.getDeviceId());
            temp.setAlarmChannelId(oldInfo.getChildId());
            temp.setPicURL(picUrl);
            insertPicUrl(temp);
        }

        return true;
    }

    /**
     * 删除该告警消息的所有图片地址
     */
    public boolean deleteByAlarmMessageId(long alarmMessageId) {
        try {
            DeleteBuilder<AlarmPicURL, Integer> builder = getDao().deleteBuilder();
            builder.where().eq("alarmMessageId", alarmMessageId);
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteByDevice(String deviceId, String channelId) {
        try {
            DeleteBuilder<AlarmPicURL, Integer> builder = getDao().deleteBuilder();
            // Both columns must match. The delete covers the rows of every message recorded for
            // that device channel.
            builder.where().eq("alarmDeviceId", deviceId)
                    .and().eq("alarmChannelId", channelId);
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
