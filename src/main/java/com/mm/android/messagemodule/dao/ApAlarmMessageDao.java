/*
 * Keeps AP alarm messages per accessory gateway and device, and answers date-range queries with
 * help from a per-row value in alarmQueryFlag. saveAlarmMessages inserts a batch and then marks
 * the newest stored message of the first message's day: 3 if it is that day's only message,
 * otherwise 2. findAlarmMessages relies on those marks. It takes the newest 2-or-3 row in the
 * range as its upper bound, and the newest row marked 1, if any, as its lower bound. All time
 * filters compare alarmTimeStr as "yyyy-MM-dd HH:mm:ss" text, so range checks and ordering depend
 * on every stored value using that fixed-width format. Errors are printed and become empty lists,
 * null or false.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * AP消息数据库操作
 */
public class ApAlarmMessageDao extends BaseDao<ApAlarmMessage> {

    public ApAlarmMessageDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ApAlarmMessage, Integer> getDao() throws SQLException {
        return mDBHelper.getDao(ApAlarmMessage.class);
    }

    /**
     * 保存AP告警消息
     */
    public boolean saveAlarmMessages(List<ApAlarmMessage> alarmMessageList) {

        // Returning early also keeps the get(0) below from running on an empty list.
        if (alarmMessageList == null || alarmMessageList.isEmpty()) {
            return true;
        }

        for (ApAlarmMessage apAlarmMessage : alarmMessageList) {
            // Insert results are ignored, so a failed row neither stops the loop nor changes the
            // return value.
            insertAlarmMessage(apAlarmMessage);
        }

        // Only the first message's day is re-marked, so other days in a mixed batch keep their
        // flags. The rows are saved before the day query below, so that query already sees them.
        ApAlarmMessage firstAlarm = alarmMessageList.get(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.stringToDate(firstAlarm.getAlarmTimeStr(),
                "yyyy-MM-dd HH:mm:ss"));
        // Builds the bounds of that day by resetting the clock fields. For example, a first alarm
        // at 14:05:09 gives 00:00:00 and 23:59:59 of the same day. Milliseconds are left as they
        // are, but the string format below drops them.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);

        Date begin = calendar.getTime();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
        Date end = calendar.getTime();

        // The query returns the day's messages newest first. So entities.get(0) is the latest
        // stored alarm of that day, which is not always one from this batch.
        List<ApAlarmMessage> entities = queryAlarmMessages(firstAlarm.getAccessoryGatewayId(),
                firstAlarm.getAlarmDeviceId(), TimeUtils.Date2String(begin, "yyyy-MM-dd HH:mm:ss"),
                TimeUtils.Date2String(end, "yyyy-MM-dd HH:mm:ss"));

        // 更新当天最新一条消息的查询标记
        if (entities != null && !entities.isEmpty()) {

            // 如果当天只有这一条，则这一条将设为全部
            if (entities.size() == 1) {
                // A value of 3 lets findAlarmMessages return this row alone without a range query.
                entities.get(0).setQueryFlag(3);
            } else {
                entities.get(0).setQueryFlag(2);
            }
            // Only the database row changes here, matched on alarmMessageId. Earlier rows of the
            // day keep any flag they had, and findLatestAlarmMessage copes with that by taking
            // only the newest 2-or-3 row.
            updateQueryFlag(entities.get(0).getAlarmMessageId(), entities.get(0).getQueryFlag());
        }

        return true;
    }

    /**
     * 保存一条AP告警消息
     */
    private boolean insertAlarmMessage(ApAlarmMessage oldInfo) {

        // Follows BaseDao.insert, where -1 means the insert failed.
        int ret = -1;
        try {
            ret = insert(oldInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret != -1;
    }

    /**
     * 将消息设为已读
     */
    public void markAsRead(long alarmMessageId) {

        try {
            UpdateBuilder<ApAlarmMessage, Integer> builder = getDao().updateBuilder();
            builder.where().eq("alarmMessageId", alarmMessageId);
            // The ordinal of Readed is stored, so reordering the ReadType constants would change
            // what stored values mean.
            builder.updateColumnValue("checked", UniMessageInfo.ReadType.Readed.ordinal());
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id查询实体
     */
    public ApAlarmMessage findByAlarmMessageId(long alarmMessageId) {
        try {
            QueryBuilder<ApAlarmMessage, Integer> builder = getDao().queryBuilder();
            builder.where().eq("alarmMessageId", alarmMessageId);
            List<ApAlarmMessage> apAlarmMessages = builder.query();
            // Several rows can share an alarmMessageId; only the first returned is used. Null
            // means no match or an error.
            if (apAlarmMessages != null && apAlarmMessages.size() > 0) {
                return apAlarmMessages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据设备ID跟查询日期，查询告警信息
     */
    public List<ApAlarmMessage> findAlarmMessages(String accessoryGatewayId,
                                                  String alarmDeviceId,
                                                  String startDate,
                                                  String endDate) {

        List<ApAlarmMessage> resEntities = new ArrayList<>();

        try {

            // 先查询截止时间前的最新一条消息
            ApAlarmMessage fastAlarm = findLatestAlarmMessage(accessoryGatewayId, alarmDeviceId, startDate, endDate);
            // Rows that fall in the range but that no 2-or-3 row in the range points to are never
            // listed, and the result is empty.
            if (fastAlarm == null) {
                return resEntities;
            }

            if (fastAlarm.getQueryFlag() == 3) {
                resEntities.add(fastAlarm);
                return resEntities;
            }

            // The newest row marked 1 in the range becomes the lower bound. For example, with a 2
            // row at 18:00 and a 1 row at 09:00, the result holds every row from 09:00 to 18:00
            // inclusive.
            ApAlarmMessage firstAlarm = findFirstByFlag(accessoryGatewayId, alarmDeviceId, startDate, endDate, 1);
            QueryBuilder<ApAlarmMessage, Integer> builder = getDao().queryBuilder();
            if (firstAlarm != null) {
                builder.where().eq("accessoryGatewayId", accessoryGatewayId).and().eq("alarmDeviceId", alarmDeviceId)
                        .and().le("alarmTimeStr", fastAlarm.getAlarmTimeStr()).and().ge("alarmTimeStr", firstAlarm.getAlarmTimeStr());
            } else {
                // Without a row marked 1, the whole requested range is used. That can include rows
                // newer than fastAlarm, which the branch above would leave out.
                builder.where().eq("accessoryGatewayId", accessoryGatewayId).and().eq("alarmDeviceId", alarmDeviceId)
                        .and().le("alarmTimeStr", endDate).and().ge("alarmTimeStr", startDate);
            }

            // Newest first, matching the order that the flags are assigned in.
            builder.orderBy("alarmTimeStr", false);
            resEntities = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resEntities;
    }

    /**
     * Despite its name, this returns the newest row carrying the given flag in the range, because
     * of the descending order and the limit of 1.
     */
    private ApAlarmMessage findFirstByFlag(String accessoryGatewayId, String alarmDeviceId, String queryStartDate, String queryEndDate, int flag) {
        try {

            QueryBuilder<ApAlarmMessage, Integer> builder = getDao().queryBuilder();
            builder.where().eq("alarmDeviceId", alarmDeviceId)
                    .and().eq("accessoryGatewayId", accessoryGatewayId)
                    .and().eq("alarmQueryFlag", flag)
                    .and().ge("alarmTimeStr", queryStartDate)
                    .and().le("alarmTimeStr", queryEndDate);
            builder.orderBy("alarmTimeStr", false);
            builder.limit(1L);

            List<ApAlarmMessage> tempList = builder.query();
            if (tempList != null && tempList.size() > 0) {
                return tempList.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public ApAlarmMessage findLatestAlarmMessage(String accessoryGatewayId, String alarmDeviceId,
                                                 String queryStartDate, String queryEndDate) {
        try {
            QueryBuilder<ApAlarmMessage, Integer> builder = getDao().queryBuilder();
            // The filter reads: gateway, device and time range match, and alarmQueryFlag is 2 or
            // 3. The shared conditions are repeated in both branches because each AND group is
            // OR-ed as a whole.
            Where<ApAlarmMessage, Integer> where = builder.where();
            where.or(
                    where.and(where.eq("alarmQueryFlag", 2), where.eq("accessoryGatewayId", accessoryGatewayId),
                            where.eq("alarmDeviceId", alarmDeviceId),
                            where.ge("alarmTimeStr", queryStartDate),
                            where.le("alarmTimeStr", queryEndDate)),
                    where.and(where.eq("alarmQueryFlag", 3), where.eq("accessoryGatewayId", accessoryGatewayId),
                            where.eq("alarmDeviceId", alarmDeviceId),
                            where.ge("alarmTimeStr", queryStartDate),
                            where.le("alarmTimeStr", queryEndDate))
            );
            builder.orderBy("alarmTimeStr", false);
            builder.limit(1L);

            List<ApAlarmMessage> tempList = builder.query();
            if (tempList != null && tempList.size() > 0) {
                return tempList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新数据库查询Flag
     */
    public boolean updateQueryFlag(long id, int queryFlag) {
        try {
            UpdateBuilder<ApAlarmMessage, Integer> builder = getDao().updateBuilder();
            // Updates every row carrying that alarmMessageId. True only means no exception was
            // thrown, even if no row matched.
            builder.where().eq("alarmMessageId", id);
            builder.updateColumnValue("alarmQueryFlag", queryFlag);
            builder.update();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private List<ApAlarmMessage> queryAlarmMessages(String accessGatewayId, String alarmDeviceId,
                                                    String beginDate, String endDate) {
        // Returns null on error rather than an empty list, which is why saveAlarmMessages checks
        // for null.
        List<ApAlarmMessage> entities = null;
        try {
            QueryBuilder<ApAlarmMessage, Integer> builder = getDao().queryBuilder();
            builder.where().eq("alarmDeviceId", alarmDeviceId).and()
                    .eq("accessoryGatewayId", accessGatewayId).and()
                    .ge("alarmTimeStr", beginDate).and().le("alarmTimeStr", endDate);
            builder.orderBy("alarmTimeStr", false);
            entities = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    public boolean deleteByGatewayAndDevice(String gatewayId, String deviceId) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> builder = getDao().deleteBuilder();
            // Removes every stored message for this gateway and device pair, with no date limit.
            builder.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceId);
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteByGatewayDeviceAndId(String gatewayId, String deviceId, long deleteId) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> builder = getDao().deleteBuilder();
            // The id must also belong to the given gateway and device. If it does not, nothing is
            // deleted and true is still returned.
            builder.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceId)
                    .and().eq("alarmMessageId", deleteId);
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除这段时间的所有消息
     */
    public void deleteAlarmMessagesInRange(String gatewayId, String deviceId, String beginDate, String endTime) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> builder = getDao().deleteBuilder();
            // Both ends of the range are inclusive string comparisons. Failures are only printed,
            // and the caller gets no result.
            builder.where().eq("accessoryGatewayId", gatewayId)
                    .and().eq("alarmDeviceId", deviceId)
                    .and().ge("alarmTimeStr", beginDate)
                    .and().le("alarmTimeStr", endTime);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
