/*
 * Reads and writes channel alarm message rows through ORMLite builders and keeps a per-day query
 * flag on them. saveAlarmMessages inserts the rows, then gives the newest stored row of the first
 * message's day flag 3 if it is alone that day, or flag 2 otherwise. getLatestAlarm finds the
 * newest row carrying flag 2 or 3, and queryAlarms uses that row, plus the newest flag-1 row as a
 * lower bound, to choose which rows to return. Every time filter compares the alarmTimeStr column
 * as text, which sorts in time order because the values share the fixed-width yyyy-MM-dd HH:mm:ss
 * form. Most methods catch and print exceptions, then return false, null or an empty result where
 * they return anything.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelAlarmMessageDao extends BaseDao<ChannelAlarmMessage> {

    public ChannelAlarmMessageDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ChannelAlarmMessage, Integer> getDao() throws SQLException {
        return mDBHelper.getDao(ChannelAlarmMessage.class);
    }

    private boolean saveMessage(ChannelAlarmMessage channelAlarmMessage) {
        int result = -1;
        try {
            // The result counts as success unless it is -1, which is also the value left when
            // insert throws. saveAlarmMessages ignores this result.
            result = insert(channelAlarmMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == -1 ? false : true;
    }

    public boolean saveAlarmMessages(final List<ChannelAlarmMessage> datas){

        // Rows are inserted before the flag step so that the day query below also sees them.
        for (ChannelAlarmMessage channelAlarmMessage : datas){
            saveMessage(channelAlarmMessage);
        }

        if (datas.isEmpty()) {
            return true;
        }

        // An empty list returns above, as there is nothing to flag. Only the first message's
        // device, channel and day are used to pick the row that gets flagged.
        ChannelAlarmMessage firstAlarm = datas.get(0);
        Calendar calendar = Calendar.getInstance();
        // The time string must use the yyyy-MM-dd HH:mm:ss form; only the day of the parsed date
        // is used.
        Date firstAlarmTime = TimeUtils.stringToDate(firstAlarm.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss");
        calendar.setTime(firstAlarmTime);

        // Sets the time to the start of that day; for example, 14:05:33 becomes 00:00:00. The next
        // set call then moves the same day to 23:59:59.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date startDate = calendar.getTime();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date endDate = calendar.getTime();

        // Rows come back newest first, so element 0 is the latest row stored for that device,
        // channel and day. That row may be one saved earlier rather than one of the new messages.
        List<ChannelAlarmMessage> messageList = queryByRange(firstAlarm.getAlarmDeviceId(),
                String.valueOf(firstAlarm.getAlarmChannelId()),
                TimeUtils.Date2String(startDate,"yyyy-MM-dd HH:mm:ss"),
                TimeUtils.Date2String(endDate,"yyyy-MM-dd HH:mm:ss"));

        if (messageList!= null && !messageList.isEmpty()) {
            // Flag 3 marks a day with a single row and flag 2 a day with several; for example,
            // three rows that day leave the newest with flag 2. Changing the entity alone stores
            // nothing, so updateQueryFlag writes the column.
            if (messageList.size() == 1) {
                messageList.get(0).setQueryFlag(3);
            }else{
                messageList.get(0).setQueryFlag(2);
            }
            updateQueryFlag(messageList.get(0).getAlarmMessageId(), messageList.get(0).getQueryFlag());
        }


        return true;
    }

    //标记已读
    public void markRead(long messageId) {
        try {
            UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("alarmMessageId", messageId);
            // Writes the ordinal of Readed into the checked column. The row is matched on
            // alarmMessageId alone, across all devices and channels.
            updateBuilder.updateColumnValue("checked", UniMessageInfo.ReadType.Readed.ordinal());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChannelAlarmMessage getByMessageId(long messageId){
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> builder = getDao().queryBuilder();
            // Returns the first match if several rows share the id, and null when none match or
            // the query fails.
            builder.where().eq("alarmMessageId", messageId);

            List<ChannelAlarmMessage> messageList = builder.query();
            if (messageList != null && messageList.size()> 0){
                return messageList.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public List<ChannelAlarmMessage> queryAlarms(String deviceId, String channelId, String startDate, String endDate){
        List<ChannelAlarmMessage> messageList = new ArrayList<ChannelAlarmMessage>();
        try {
            // The newest flag-2 or flag-3 row in the range decides the result. When there is none,
            // the empty list is returned without any further query.
            ChannelAlarmMessage newestMessage = getLatestAlarm(deviceId, channelId, startDate, endDate);
            if (newestMessage != null) {

                // Flag 3 means that row was alone on its day, so it is returned by itself without
                // reading the table again.
                if (newestMessage.getQueryFlag() == 3) {
                    messageList.add(newestMessage);
                } else {

                    // The newest flag-1 row in the range, if any, becomes the lower time bound and
                    // the newest flagged row the upper bound. Without a flag-1 row, the whole
                    // requested range is used.
                    ChannelAlarmMessage boundaryMessage = queryFirstByFlag(deviceId, channelId, startDate, endDate, 1);

                    QueryBuilder<ChannelAlarmMessage, Integer> builder = getDao().queryBuilder();
                    if (boundaryMessage != null) {
                        builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
                                .and().le("alarmTimeStr", newestMessage.getAlarmTimeStr())
                                .and().ge("alarmTimeStr", boundaryMessage.getAlarmTimeStr());
                    } else {
                        builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
                                .and().le("alarmTimeStr", endDate)
                                .and().ge("alarmTimeStr", startDate);
                    }

                    builder.orderBy("alarmTimeStr", false);
                    // Replaces the empty list. If an exception is thrown before this line, the
                    // empty list is returned instead.
                    messageList = builder.query();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return messageList;
    }

    private ChannelAlarmMessage queryFirstByFlag(String deviceId, String channelId, String startDate, String endDate, int flag){
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> builder = getDao().queryBuilder();
            builder.where().eq("alarmDeviceId", deviceId)
                    .and().eq("alarmChannelId", channelId)
                    .and().eq("alarmQueryFlag", flag)
                    .and().ge("alarmTimeStr", startDate)
                    .and().le("alarmTimeStr", endDate);
            // Descending order with a limit of 1 picks the newest row that carries the given flag.
            builder.orderBy("alarmTimeStr", false);
            builder.limit(1L);

            List<ChannelAlarmMessage> messageList = builder.query();
            if (messageList != null && messageList.size() > 0){
                return messageList.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    public ChannelAlarmMessage getLatestAlarm(String deviceId, String channelId, String startDate, String endDate){
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> builder = getDao().queryBuilder();
            // Builds two AND groups joined by OR: both require the same device, channel and time
            // range, one with flag 2 and the other with flag 3. The inner eq, ge and le calls
            // build the clauses that and and or then combine.
            Where<ChannelAlarmMessage, Integer> where = builder.where();
            where.or(where.and(where.eq("alarmQueryFlag", 2), where.eq("alarmDeviceId", deviceId),where.eq("alarmChannelId", channelId),where.ge("alarmTimeStr", startDate),where.le("alarmTimeStr", endDate)),
                    where.and(where.eq("alarmQueryFlag", 3), where.eq("alarmDeviceId", deviceId),where.eq("alarmChannelId", channelId),where.ge("alarmTimeStr", startDate),where.le("alarmTimeStr", endDate)));

            // Newest first with a limit of 1, so only the most recent flagged row is returned, or
            // null if there is none.
            builder.orderBy("alarmTimeStr", false);
            builder.limit(1L);

            List<ChannelAlarmMessage> messageList = builder.query();
            if (messageList != null && messageList.size() > 0){
                return messageList.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public boolean deleteByDeviceChannel(String deviceId, String channelId) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            // Removes message rows only; the cache removes the matching picture rows separately.
            deleteBuilder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            // Returns false only for SQLException; other exceptions pass up to the caller.
            return false;
        }
        return true;
    }

    public boolean deleteByMessageId(String deviceId, String channelId, long messageId) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
                    .and().eq("alarmMessageId", messageId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean updateQueryFlag(final long messageId, final int flag){
        try {
            UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("alarmMessageId", messageId);
            // Returns true once update runs, even if no row matched the id.
            updateBuilder.updateColumnValue("alarmQueryFlag", flag);
            updateBuilder.update();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void deleteRange(String deviceId, String channelId, String startTime, String endTime) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            // Both ends of the range are inclusive and are compared as text on alarmTimeStr.
            deleteBuilder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
            .and().ge("alarmTimeStr", startTime).and().le("alarmTimeStr", endTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private List<ChannelAlarmMessage> queryByRange(String deviceId, String channelId, String startDate, String endDate){
        // Stays null if the query throws, and saveAlarmMessages checks for null before setting any
        // flag.
        List<ChannelAlarmMessage> messageList = null;
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> builder = getDao().queryBuilder();
            builder.where().eq("alarmDeviceId", deviceId)
                    .and().eq("alarmChannelId", channelId)
                    .and().ge("alarmTimeStr", startDate)
                    .and().le("alarmTimeStr", endDate);

            builder.orderBy("alarmTimeStr", false);
            messageList = builder.query();

        }catch (Exception e){
            e.printStackTrace();
        }
        return messageList;
    }

}
