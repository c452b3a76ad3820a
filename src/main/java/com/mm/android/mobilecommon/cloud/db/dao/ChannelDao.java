/*
 * Reads and writes channel rows for cloud devices through the Dao shared by the user's
 * DatabaseHelper. Rows are identified either by the generated id or by the pair of device serial
 * and channel number. Each public method is synchronized on its own ChannelDao object, and
 * SQLExceptions are printed rather than thrown. As a result, failed reads return null and failed
 * writes leave the table unchanged.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ChannelDao {

	private DatabaseHelper helper;
	private Dao<ChannelEntity, Integer> channelDao;

	/**
	 * If getDao throws, channelDao stays null, and every later method on this object fails when it
	 * touches it.
	 */
	public ChannelDao(Context context, String username) {
		helper = DatabaseHelper.getHelper(context,username);
		try {
			channelDao = helper.getDao(ChannelEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A new object is made on each call. The only shared state is the helper singleton and the
	 * database itself.
	 */
	public static ChannelDao getInstance(Context context, String username) {
		return new ChannelDao(context,username);
	}
	
	/**
	 * Upserts by device serial and channel number, keeping the stored id and both stream settings.
	 * For example, an incoming channel 2 of a device that already has a row with previewStream 1
	 * is updated with previewStream 1 kept, instead of being inserted again.
	 */
	public synchronized void updateAll(List<ChannelEntity> channelEntities) {
		for (ChannelEntity channelEntity : channelEntities) {
			ChannelEntity old = getChannelBySNAndNum(channelEntity.getDeviceSN(), channelEntity.getNum());
			if (old == null) {
				add(channelEntity);
			} else {
				channelEntity.setId(old.getId());
				channelEntity.setPreviewStream(old.getPreviewStream());
				channelEntity.setPlaybackStream(old.getPlaybackStream());
				updateChannel(channelEntity);
			}
		}
	}
	
	public synchronized void add(ChannelEntity channelEntity) {
		try {
			channelDao.create(channelEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addAll(List<ChannelEntity> channelEntities) {
		for (ChannelEntity channelEntity : channelEntities) {
			add(channelEntity);
		}
	}
	
	public synchronized void deleteAll() {
		try {
			// Loads every row into memory and then deletes that list.
			channelDao.delete(channelDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void deleteBySn(String deviceSn) {
		try {
			DeleteBuilder<ChannelEntity, Integer> deleteBuilder = channelDao.deleteBuilder();
			deleteBuilder.where().eq("deviceSn", deviceSn);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized List<ChannelEntity> getChannelList() {
		List<ChannelEntity> channelEntities = null;
		try {
			channelEntities = channelDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return channelEntities;
	}
	
	/**
	 * Sorted by ChannelEntity's own ordering. Returns null if the query fails.
	 */
	public synchronized List<ChannelEntity> getChannelListBySN(String deviceSN) {
		List<ChannelEntity> channelEntities = null;
		try {
			channelEntities = channelDao.queryForEq("deviceSn", deviceSN);
			Collections.sort(channelEntities);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return channelEntities;
	}
	
	/**
	 * Returns the first matching row, or null when nothing matches or the query fails.
	 */
	public synchronized ChannelEntity getChannelBySNAndNum(String deviceSN, int num) {
		QueryBuilder<ChannelEntity, Integer> queryBuilder = channelDao.queryBuilder();
		List<ChannelEntity> channelEntities = null;
		try {
			Where<ChannelEntity, Integer> where = queryBuilder.where();
			where.eq("deviceSn", deviceSN).and().eq("num", num);
			channelEntities = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (channelEntities != null && channelEntities.size() > 0) {
			return channelEntities.get(0);
		}
		
		return null;
	}
	
	public synchronized void updateChannel(ChannelEntity channelEntity) {
		try {
			channelDao.update(channelEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces a device's channels: existing rows are deleted, then one row is inserted per name
	 * with num set to its index. For ["A","B"], that gives nums 0 and 1. New rows get new ids, and
	 * any other stored columns are not carried over.
	 */
	public synchronized void updateChannelNames(String deviceSn,String[] channelList) {
		List<ChannelEntity> channels = getChannelListBySN(deviceSn);
		if(channels != null && channels.size() > 0)
			deleteBySn(deviceSn);
		ChannelEntity channelEntity;
		for(int i = 0;i < channelList.length;i++){
			channelEntity = new ChannelEntity();
			channelEntity.setName(channelList[i]);
			channelEntity.setDeviceSN(deviceSn);
			channelEntity.setNum(i);
			add(channelEntity);
		}
	}
	
	/**
	 * Both id and num must match for the row to be renamed.
	 */
	public synchronized void updateChannelName(int id, int num, String name) {
		try {
			UpdateBuilder<ChannelEntity, Integer> updateBuilder = channelDao.updateBuilder();
			updateBuilder.where().eq("id", id).and().eq("num", num);
			updateBuilder.updateColumnValue("name", name);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each row is updated on its own, so one failure does not stop the rest.
	 */
	public synchronized void updateChannelAbility(List<ChannelEntity> channels) {
		for(int i = 0; i < channels.size(); i++){
			try {
				channelDao.update(channels.get(i));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized ChannelEntity getChannelEntityById(int id){
		List<ChannelEntity> channelEntities = null;
		try {
			channelEntities = channelDao.queryForEq("id", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (channelEntities != null && channelEntities.size() > 0) {
			return channelEntities.get(0);
		}
		
		return null;
	}
	
	public synchronized void updateChannelAlarm(String deviceSn, int channel, List<String> cloudEvents){
		// Stored as JSON text: a null or empty list becomes "[]", and ["motion"] becomes
		// ["motion"] as a string.
		JSONArray array = new JSONArray();
		if (null != cloudEvents) {
			for (String cloudEvent : cloudEvents) {
				array.put(cloudEvent);
			}
		}
		String alarmTypes = array.toString();
		try {
			UpdateBuilder<ChannelEntity, Integer> updateBuilder = channelDao.updateBuilder();
			updateBuilder.where().eq("deviceSn", deviceSn).and().eq("num", channel);
			updateBuilder.updateColumnValue("alarmTypes", alarmTypes);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes the preview stream of the single row with this id.
	 */
	public synchronized void updateChannelStreamType(int id, int streamType) {
		try {
			UpdateBuilder<ChannelEntity, Integer> updateBuilder = channelDao.updateBuilder();
			updateBuilder.where().eq("id", id);
			updateBuilder.updateColumnValue("previewStream", streamType);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the preview stream of every channel of the device.
	 */
	public synchronized void updateChannelsStreamType(String deviceSn, int streamType) {
		try {
			UpdateBuilder<ChannelEntity, Integer> updateBuilder = channelDao.updateBuilder();
			updateBuilder.where().eq("deviceSn", deviceSn);
			updateBuilder.updateColumnValue("previewStream", streamType);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
