/*
 * Stores ApAlarmMessage rows in a local database and converts them to and from the shared
 * UniAlarmMessageInfo model. One lazily created instance per process owns a single
 * ApAlarmMessageDao. The BaseDiskCache overrides move whole tables. The public query, mark and
 * delete methods pass their keys straight to the DAO and convert any rows that come back.
 * Conversion copies field by field in both directions, so a value survives a round trip only if
 * both converters map it.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cache.BaseDiskCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;

import java.util.ArrayList;
import java.util.List;

public class ApAlarmMessageCache extends BaseDiskCache<ApAlarmMessage, UniAlarmMessageInfo> {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * cache. uninit resets it to null.
     */
    private static volatile ApAlarmMessageCache instance = null;

    /**
     * Double-checked locking: the unlocked check keeps the usual path lock-free, and the second
     * check inside the lock stops two threads that both saw null from building two caches. After
     * uninit, the next call builds a fresh cache with a new DAO.
     */
    public static ApAlarmMessageCache getInstance(){
        if (instance == null){
            synchronized (ApAlarmMessageCache.class){
                if (instance == null){
                    instance = new ApAlarmMessageCache(ProviderFactory.getAppProvider().getContext());
                }
            }
        }
        return instance;
    }


    private ApAlarmMessageDao apAlarmMessageDao;

    private ApAlarmMessageCache(Context context){
        apAlarmMessageDao = new ApAlarmMessageDao(context);
    }

    @Override
    public List<ApAlarmMessage> getDiskData() {
        return apAlarmMessageDao.findAll();
    }

    @Override
    public void putDiskData(List<ApAlarmMessage> datas) {
        // Saves rows one at a time through the DAO's generic save, unlike saveAlarms, which hands
        // the whole converted list to saveAlarmMessages. An empty list writes nothing.
        for (ApAlarmMessage apAlarmMessage : datas){
            apAlarmMessageDao.save(apAlarmMessage);
        }
    }

    @Override
    public void clearData() {
        apAlarmMessageDao.clearTable(ApAlarmMessage.class);
    }

    @Override
    public List<UniAlarmMessageInfo> transferFromDBData(List<ApAlarmMessage> datas) {
        List<UniAlarmMessageInfo> list = new ArrayList<UniAlarmMessageInfo>();
        // A null row converts to a null element, so the result keeps the same size and order as
        // the input.
        for (ApAlarmMessage message : datas){
            list.add(convertToInfo(message));
        }
        return list;
    }

    @Override
    public List<ApAlarmMessage> transferToDBData(List<UniAlarmMessageInfo> datas) {
        List<ApAlarmMessage> list = new ArrayList<ApAlarmMessage>();

        for (UniAlarmMessageInfo info : datas){
            list.add(convertToEntity(info));
        }
        return list;
    }

    @Override
    public void uninit() {
        // Only drops the static reference. This object and its DAO keep working for any caller
        // that still holds them.
        instance = null;
    }

    private UniAlarmMessageInfo convertToInfo(ApAlarmMessage message){
        if (message == null){
            return null;
        }
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setDeviceId(message.getAccessoryGatewayId());
        // The ap type is kept as the child type, which convertToEntity reads back through
        // getChildType.
        info.setChildType(message.getApType());
        // The stored flag is an int: exactly 1 means linked and any other value means not linked.
        // convertToEntity writes back 1 or 0.
        info.setHasLinkage(message.getHasLinkage() == 1);
        info.setChildId(message.getAlarmDeviceId());
        info.setId(message.getAlarmMessageId());
        info.setTime(message.getAlarmTime());
        info.setTimeStr(message.getAlarmTimeStr());
        info.setAlarmMessageType(message.getAlarmTypeStr());
        // Only a stored 1 counts as read; 0 or any other value becomes Unread. convertToEntity
        // maps Readed back to 1 and everything else to 0.
        info.setReadType(message.getChecked() == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
        info.setQueryFlag(message.getQueryFlag());
        return info;
    }

    private ApAlarmMessage convertToEntity(UniAlarmMessageInfo info){
        if (info == null){
            return null;
        }

        ApAlarmMessage entity = new ApAlarmMessage();
        entity.setAccessoryGatewayId(info.getDeviceId());
        entity.setApType(info.getChildType());
        entity.setHasLinkage(info.hasLinkage()?1:0);
        entity.setAlarmDeviceId(info.getChildId());
        entity.setAlarmMessageId(info.getId());
        entity.setAlarmTime(info.getTime());
        entity.setAlarmTimeStr(info.getTimeStr());
        entity.setAlarmTypeStr(info.getAlarmMessageType());
        entity.setChecked(info.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
        entity.setQueryFlag(info.getQueryFlag());

        return entity;
    }

    public void saveAlarms(final List<UniAlarmMessageInfo> list){
        List<ApAlarmMessage> entities = transferToDBData(list);
        apAlarmMessageDao.saveAlarmMessages(entities);
    }

    public List<UniAlarmMessageInfo> queryAlarms(String gatewayId, String deviceId, String startDate, String endDate){
        List<ApAlarmMessage> dbList = apAlarmMessageDao.findAlarmMessages(gatewayId, deviceId, startDate, endDate);
        return transferFromDBData(dbList);
    }

    public boolean updateQueryFlag(long messageId, int queryFlag){
        return apAlarmMessageDao.updateQueryFlag(messageId, queryFlag);
    }

    public UniAlarmMessageInfo getAlarmMessage(long messageId){
        return convertToInfo(apAlarmMessageDao.findByAlarmMessageId(messageId));
    }

    public void deleteMessages(List<UniAlarmMessageInfo> list){
        // Each message is matched on three keys: its device id as the gateway, its child id as the
        // alarm device, and its message id. This mirrors how convertToInfo fills those fields.
        for (UniAlarmMessageInfo info : list){
            apAlarmMessageDao.deleteByGatewayDeviceAndId(info.getDeviceId(), info.getChildId(), info.getId());
        }
    }

    public boolean deleteByDeviceChannel(String gatewayId, String channelId){
        return apAlarmMessageDao.deleteByGatewayAndDevice(gatewayId, channelId);
    }

    //标记已读
    public void markRead(List<Long> ids) {
        // Makes one DAO call per id; an empty list does nothing.
        for (Long id : ids){
            apAlarmMessageDao.markAsRead(id);
        }
    }

    public UniAlarmMessageInfo getLatestAlarm(String gatewayId, String deviceId, String startDate, String endDate) {
        // Returns null when the DAO finds no row, because convertToInfo passes null through.
        return convertToInfo(apAlarmMessageDao.findLatestAlarmMessage(gatewayId, deviceId, startDate, endDate));
    }


    public void deleteRange(String gatewayId, String deviceId, String startTime, String endTime) {
        apAlarmMessageDao.deleteAlarmMessagesInRange(gatewayId, deviceId, startTime, endTime);
    }
}
