/*
 * Stores channel alarm messages together with their picture URLs, which sit in a separate table
 * linked by alarm message id, and converts both to and from UniAlarmMessageInfo. Writes, reads and
 * deletes go through ChannelAlarmMessageDao for the message rows and through AlarmPicURLDao for
 * the matching picture rows. Reads convert the message rows first and then fill in each message's
 * picture list with one lookup per message. A single lazily created instance holds both DAOs until
 * uninit clears the static reference.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cache.BaseDiskCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelAlarmMessageCache extends BaseDiskCache<ChannelAlarmMessage, UniAlarmMessageInfo> {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built cache. uninit sets it
     * back to null.
     */
    private static volatile ChannelAlarmMessageCache instance = null;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each building a cache.
     */
    public static ChannelAlarmMessageCache getInstance(){
        if (instance == null){
            synchronized (ChannelAlarmMessageCache.class){
                if (instance == null){
                    instance = new ChannelAlarmMessageCache(ProviderFactory.getAppProvider().getContext());
                }
            }
        }
        return instance;
    }


    private ChannelAlarmMessageDao channelAlarmMessageDao;
    private AlarmPicURLDao alarmPicUrlDao;

    private ChannelAlarmMessageCache(Context context){
        channelAlarmMessageDao = new ChannelAlarmMessageDao(context);
        alarmPicUrlDao = new AlarmPicURLDao(context);
    }

    @Override
    public List<ChannelAlarmMessage> getDiskData() {
        List<ChannelAlarmMessage> list = channelAlarmMessageDao.findAll();
        // Picture URLs are not part of the message row, so each loaded message gets its URLs by
        // alarm message id, with one query per message.
        for (ChannelAlarmMessage message : list){
            message.setPicUrls(alarmPicUrlDao.findPicUrls(message.getAlarmMessageId()));
        }
        return list;
    }

    @Override
    public void putDiskData(List<ChannelAlarmMessage> datas) {
        for (ChannelAlarmMessage channelAlarmMessage : datas){
            channelAlarmMessageDao.save(channelAlarmMessage);
            // Each URL becomes its own picture row keyed by message id, device id and channel id.
            // The int channel id is stored as text; for example, channel 3 becomes "3".
            for (String url : channelAlarmMessage.getPicUrls()){
                AlarmPicURL alarmPicURL = new AlarmPicURL();
                alarmPicURL.setAlarmMessageId(channelAlarmMessage.getAlarmMessageId());
                alarmPicURL.setAlarmDeviceId(channelAlarmMessage.getAlarmDeviceId());
                alarmPicURL.setAlarmChannelId(String.valueOf(channelAlarmMessage.getAlarmChannelId()));
                alarmPicURL.setPicURL(url);
                alarmPicUrlDao.save(alarmPicURL);


            }
        }
    }

    @Override
    public void clearData() {
        // Both tables are cleared so that no picture rows are left for messages that no longer
        // exist.
        channelAlarmMessageDao.clearTable(ChannelAlarmMessage.class);
        alarmPicUrlDao.clearTable(AlarmPicURL.class);
    }

    @Override
    public List<UniAlarmMessageInfo> transferFromDBData(List<ChannelAlarmMessage> datas) {
        List<UniAlarmMessageInfo> list = new ArrayList<UniAlarmMessageInfo>();
        for (ChannelAlarmMessage message : datas){
            list.add(convertToInfo(message));
        }
        return list;
    }

    @Override
    public List<ChannelAlarmMessage> transferToDBData(List<UniAlarmMessageInfo> datas) {
        List<ChannelAlarmMessage> list = new ArrayList<ChannelAlarmMessage>();

        for (UniAlarmMessageInfo info : datas){
            list.add(convertToEntity(info));
        }
        return list;
    }

    @Override
    public void uninit() {
        instance = null;
    }

    private UniAlarmMessageInfo convertToInfo(ChannelAlarmMessage message){
        if (message == null){
            return null;
        }

        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setDeviceId(message.getAlarmDeviceId());
        // The int channel id becomes the string child id, and convertToEntity parses it back with
        // Integer.valueOf.
        info.setChildId(String.valueOf(message.getAlarmChannelId()));
        info.setId(message.getAlarmMessageId());
        info.setTime(message.getAlarmTime());
        info.setTimeStr(message.getAlarmTimeStr());
        info.setAlarmMessageType(message.getAlarmTypeStr());
        info.setReadType(message.getChecked() == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
        info.setQueryFlag(message.getQueryFlag());
        info.setThumbUrl(message.getAlarmThumb());
        // The alarm id travels in the token field, and convertToEntity reads it back from
        // getToken.
        info.setToken(message.getAlarmId());
        info.setRemark(message.getRemark());
        return info;
    }

    private ChannelAlarmMessage convertToEntity(UniAlarmMessageInfo info){
        if (info == null){
            return null;
        }
        ChannelAlarmMessage message = new ChannelAlarmMessage();

        message.setAlarmDeviceId(info.getDeviceId());
        // The child id must be a decimal integer string. For example, "2" becomes channel 2, while
        // a null or non-numeric value makes Integer.valueOf throw NumberFormatException, which
        // stops the whole list conversion.
        message.setAlarmChannelId(Integer.valueOf(info.getChildId()));
        message.setAlarmMessageId(info.getId());
        message.setAlarmTime(info.getTime());
        message.setAlarmTimeStr(info.getTimeStr());
        message.setAlarmTypeStr(info.getAlarmMessageType());
        message.setChecked(info.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
        message.setQueryFlag(info.getQueryFlag());
        message.setAlarmThumb(info.getThumbUrl());
        message.setAlarmId(info.getToken());
        message.setRemark(info.getRemark());
        return message;
    }

    public void saveAlarms(List<UniAlarmMessageInfo> alarms){
        // Messages are saved first through the DAO's batch save, which also updates the query flag
        // for the first message's day. Picture URLs are saved afterwards straight from the info
        // objects, not from the converted entities.
        List<ChannelAlarmMessage> messages = transferToDBData(alarms);
        channelAlarmMessageDao.saveAlarmMessages(messages);
        for (UniAlarmMessageInfo info: alarms){
            alarmPicUrlDao.saveAlarmPicUrls(info);
        }
    }

    public List<UniAlarmMessageInfo> queryAlarms(String deviceId, String channelId, String startDate, String endDate){
        List<ChannelAlarmMessage> messages = channelAlarmMessageDao.queryAlarms(deviceId, channelId, startDate, endDate);
        List<UniAlarmMessageInfo> list = transferFromDBData(messages);
        // Pictures are looked up after conversion by the info id, which convertToInfo copied from
        // the alarm message id.
        for (UniAlarmMessageInfo info : list){
            info.setPicurlArray(alarmPicUrlDao.findPicUrls(info.getId()));
        }
        return list;
    }

    public UniAlarmMessageInfo getLatestAlarm(String deviceId, String channelId, String startDate, String endDate){
        UniAlarmMessageInfo info = convertToInfo(channelAlarmMessageDao.getLatestAlarm(deviceId, channelId, startDate, endDate));
        // The result is null when no row with query flag 2 or 3 exists in the range. Pictures are
        // fetched only for a message that was found.
        if (info != null){
            info.setPicurlArray(alarmPicUrlDao.findPicUrls(info.getId()));
        }
        return info;
    }

    public boolean updateQueryFlag(long messageId, int queryFlag){
        return channelAlarmMessageDao.updateQueryFlag(messageId, queryFlag);
    }

    public UniAlarmMessageInfo getAlarmMessage(long messageId){
        UniAlarmMessageInfo info = convertToInfo(channelAlarmMessageDao.getByMessageId(messageId));
        if (info != null){
            info.setPicurlArray(alarmPicUrlDao.findPicUrls(messageId));
        }
        return info;
    }

    public void deleteMessages(List<UniAlarmMessageInfo> list){
        for (UniAlarmMessageInfo info : list){
            // The message row is matched on device, channel and id, but its picture rows are
            // removed by message id alone.
            channelAlarmMessageDao.deleteByMessageId(info.getDeviceId(), info.getChildId(), info.getId());
            alarmPicUrlDao.deleteByAlarmMessageId(info.getId());
        }
    }

    public boolean deleteByDeviceChannel(String deviceId, String channelId){
        // The result of the message delete is ignored, and true is returned in every case.
        channelAlarmMessageDao.deleteByDeviceChannel(deviceId, channelId);
        alarmPicUrlDao.deleteByDevice(deviceId, channelId);
        return true;
    }

    public void deleteRange(String deviceId, String channelId, String startTime, String endTime) {
        // Takes a snapshot of every message in the table, across all devices and channels, before
        // the delete, so that the removed ids can be worked out afterwards.
        List<ChannelAlarmMessage> before = channelAlarmMessageDao.findAll();
        channelAlarmMessageDao.deleteRange(deviceId, channelId, startTime, endTime);

        // Removes only the picture rows of messages that the range delete removed.
        Set<String> remaining = new HashSet<String>();
        // Ids are compared as strings. For example, if ids 7 and 9 existed before and only 9
        // remains, picture rows are deleted for 7 only.
        for (ChannelAlarmMessage message : channelAlarmMessageDao.findAll()){
            remaining.add(String.valueOf(message.getAlarmMessageId()));
        }
        for (ChannelAlarmMessage message : before){
            if (!remaining.contains(String.valueOf(message.getAlarmMessageId()))){
                alarmPicUrlDao.deleteByAlarmMessageId(message.getAlarmMessageId());
            }
        }
    }

    public void markRead(List<Long> ids) {
        for(Long id : ids){
            // Makes one update per id; an empty list does nothing.
            channelAlarmMessageDao.markRead(id);
        }
    }
}
