/*
 * Stores channel groups in the groups table of the shared SQLite database and converts each row's
 * comma-separated channelMap column into a Group's map from channel id to display label. Reads
 * pass the stored string to setGroupChannelMap, which resolves each id through ChannelDao and
 * DeviceDao (ids of 1000000 and up, with the offset removed) or through a join of the local
 * channels and devices tables. Writes serialise the map with getStringFromMap, which tags high ids
 * with ###username. updateGroup merges the new map with tagged entries already stored, so entries
 * belonging to other usernames survive. Most methods lock on the DBHelper instance, and because
 * Java monitors are reentrant, nested calls such as addChannelsToGroup into updateGroup do not
 * block.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupManager{
	/**
	 * Lazily created by instance(), and kept for the life of the process.
	 */
	private static GroupManager groupManager;

	/**
	 * addChannelsToGroup compares its type argument with TYPE_ADD to decide whether each put
	 * replaces the whole map.
	 */
	public final static int TYPE_ADD = 1;
	public final static int TYPE_UPDATE = 2;

	/**
	 * Synchronized on the class, so concurrent first calls still create a single instance.
	 */
	public static synchronized GroupManager instance(){
		if(groupManager == null)
			groupManager = new GroupManager();
		return groupManager;
	}

	/**
	 * Returns every row, or the groups built before an exception; a failure is only printed, never
	 * thrown.
	 */
	public List<Group> getAllGroups(Context mContext, String accountName){
		synchronized (DBHelper.instance()) {
			List<Group> groups = new ArrayList<Group>();
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"select * from groups",
								null);
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					int devType = cursor.getInt(cursor.getColumnIndex("devType"));
					Group group = new Group();
					group.setGroupId(id);
					group.setGroupName(name);
					group.setDevType(devType);
					String strMap = cursor.getString(cursor.getColumnIndex("channelMap"));
					LogUtil.i("info", "show:"+strMap);
					// Labels are resolved at read time, so a channel or device that no longer
					// exists simply drops out of the map.
					setGroupChannelMap(group, strMap, mContext, accountName);
					groups.add(group);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return groups;
		}
	}

	/**
	 * Returns null when no row matches; the id is the primary key, so the loop runs at most once
	 * in practice.
	 */
	public Group getGroupById(int groupId, Context mContext, String accountName){
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			Group mGroup = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM groups where id = ?",
								new String[] { String.valueOf(groupId) });
				while (cursor.moveToNext()) {
					mGroup = new Group();
					mGroup.setGroupId(cursor.getInt(cursor
							.getColumnIndex("id")));
					mGroup.setGroupName(cursor.getString(cursor
							.getColumnIndex("name")));
					String strMap = cursor.getString(cursor
							.getColumnIndex("channelMap"));
					mGroup.setDevType(cursor.getInt(cursor
							.getColumnIndex("devType")));
					setGroupChannelMap(mGroup, strMap, mContext, accountName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return mGroup;
		}
	}

	/**
	 * Names are not unique in the table, so if several rows match, the last row read wins.
	 */
	public Group getGroupByName(String groupName, Context mContext, String accountName) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			Group mGroup = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM groups where name = ?",
								new String[] { groupName });
				while (cursor.moveToNext()) {
					mGroup = new Group();
					mGroup.setGroupId(cursor.getInt(cursor
							.getColumnIndex("id")));
					mGroup.setGroupName(cursor.getString(cursor
							.getColumnIndex("name")));
					String strMap = cursor.getString(cursor
							.getColumnIndex("channelMap"));
					setGroupChannelMap(mGroup, strMap, mContext, accountName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}

			return mGroup;
		}
	}

	/**
	 * Always returns true: the row id from insert, which is -1 on failure, is discarded.
	 */
	public boolean addGroup(Group group){
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("name", group.getGroupName());
			values.put("channelMap", getStringFromMap(group));
			values.put("devType", group.getDevType());
			DBHelper.instance().getDatabase()
					.insert("groups", "", values);
			return true;
		}
	}

	/**
	 * Returns the SQLiteDatabase.insert row id narrowed to int, so a failed insert gives -1.
	 */
	public int addGroupBackId(Group group) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("name", group.getGroupName());
			values.put("channelMap", getStringFromMap(group));
			values.put("devType", group.getDevType());
			long groupId = DBHelper.instance().getDatabase()
					.insert("groups", "", values);
			return (int) groupId;
		}
	}

	public boolean addGroupWithChannels(Group group, List<Integer> channelIds,
			Context mContext, String accountName) {
		int groupId;
		synchronized (DBHelper.instance()) {
			if (!addGroup(group)) {
				return false;
			}
			// Takes the new id from the table's sequence rather than from the insert result; the
			// lock is held across both calls so no other insert can happen in between.
			groupId = DBHelper.instance().getSequence(
					"groups");
		}
		// The lock is released before addChannelsToGroup runs, which takes it again itself.
		if (groupId != -1) {
			group.setGroupId(groupId);
			addChannelsToGroup(group, channelIds, mContext, group.getDevType(), accountName);
		}
		return true;
	}

	/**
	 * Writes the given string unchanged, so the caller must already supply the stored form,
	 * comma-separated ids with an optional ###username tag; this is the one writer here that does
	 * not take the DBHelper lock.
	 */
	public boolean updateGroupChannelById(String channelMap, int groupId ){
		ContentValues values = new ContentValues();
		values.put("channelMap", channelMap);
		DBHelper.instance().getDatabase()
				.update("groups", values,
						"id=?",
						new String[] { String.valueOf(groupId) });
		return true;
	}

	/**
	 * Replaces name, devType and channelMap for the group's id. The stored map is read first so
	 * tagged entries can be carried over into the new one.
	 */
	public boolean updateGroup(Group group) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			String channelMapStr = "";
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM groups where id = ?",
								new String[] { String.valueOf(group.getGroupId()) });
				// If no row exists, channelMapStr stays empty and only the new map is written, by
				// an update that then affects no rows.
				while (cursor.moveToNext()) {
					channelMapStr = cursor.getString(cursor
							.getColumnIndex("channelMap"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// Starts with the group's current entries; untagged old entries are never carried
			// over, because the new map replaces them.
			String newMap = getStringFromMap(group);
			if (channelMapStr != null) {
				if (!channelMapStr.equals("")){
					// Worked case with login password set and username userA: stored
					// "5,1000003###userA,1000007###userB" and new map {6} gives
					// "6,1000007###userB". The current user's tagged entries are dropped in favour
					// of the new map, and other users' tagged entries are kept.
					if (channelMapStr.contains(",")) {

						String[] strChannelMap = channelMapStr.split(",");
						for (int i = 0; i < strChannelMap.length; ++i) {
							// The username test is a substring match on the whole entry, not a
							// comparison of the part after ###. With an empty login password,
							// every tagged entry is kept.
							if(strChannelMap[i].contains("###") && !TextUtils.isEmpty(GlobalCommonProviderData.getInstance().getLoginPassword()))
								if(!strChannelMap[i].contains(GlobalCommonProviderData.getInstance().getUsername()))
									newMap = newMap + (newMap.equals("") ?"":",")
										+ strChannelMap[i];
								else
									;
							else if(strChannelMap[i].contains("###"))newMap = newMap + (newMap.equals("") ?"":",")
									+ strChannelMap[i];
						}
					} else
					{
						// Same rule as the loop above, applied to a stored map holding exactly one
						// entry.
						if(channelMapStr.contains("###") && !TextUtils.isEmpty(GlobalCommonProviderData.getInstance().getLoginPassword()))
							if(!channelMapStr.contains(GlobalCommonProviderData.getInstance().getUsername()))
								newMap = newMap + (newMap.equals("") ?"":",")
										+ channelMapStr;
							else
								;
						else if(channelMapStr.contains("###"))newMap = newMap + (newMap.equals("") ?"":",")
								+ channelMapStr;
					}
				}
			}
			ContentValues values = new ContentValues();
			values.put("name", group.getGroupName());
			values.put("channelMap", newMap);
			values.put("devType", group.getDevType());
			DBHelper.instance()
					.getDatabase()
					.update("groups", values,
							"id=?",
							new String[] { String.valueOf(group.getGroupId()) });
			return true;
		}
	}

	public boolean updateGroupName(Group group) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("name", group.getGroupName());
			DBHelper.instance()
					.getDatabase()
					.update("groups", values,
							"id=?",
							new String[] { String.valueOf(group.getGroupId()) });
			return true;
		}
	}

	public boolean delGroupById(int groupId){
		synchronized (DBHelper.instance()) {
			DBHelper.instance()
					.getDatabase()
					.delete("groups",
							"id=?",
							new String[] { String.valueOf(groupId) });
			return true;
		}
	}

	/**
	 * Removes the row whose name is the fixed marker ###default###; other groups are not touched.
	 */
	public boolean delDefaultGroup()
	{
		synchronized (DBHelper.instance()){
			DBHelper.instance().getDatabase().delete("groups","name=?",new String[]{"###default###"});
			return true;
		}
	}

	/**
	 * Returns true when no group of any devType already uses the name.
	 */
	public boolean volidateGroupName(String groupName){
		synchronized (DBHelper.instance()) {
			boolean res = true;
			SQLiteDatabase db = DBHelper.instance().getDatabase();
			Cursor cursor = db.rawQuery("SELECT id FROM groups WHERE name = ?", new String[] { groupName });
			if (cursor.getCount() > 0) {
				res = false;
			}
			cursor.close();
			return res;
		}
	}

	/**
	 * Same check as volidateGroupName, but limited to one devType, so a name may repeat across
	 * types.
	 */
	public boolean volidateGroupNameByType(String groupName, int type){
		synchronized (DBHelper.instance()) {
			boolean res = true;
			String sql = "SELECT id FROM groups WHERE name = ? and devType=" + type;
			SQLiteDatabase db = DBHelper.instance().getDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { groupName });
			if (cursor.getCount() > 0) {
				res = false;
			}
			cursor.close();
			return res;
		}
	}

	/**
	 * Entries are either "id" or "id###account". An empty strMap leaves the map untouched; a null
	 * one throws from split before the per-entry try, so the caller's catch handles it.
	 */
	private void setGroupChannelMap(Group mGroup, String strMap, Context mContext, String accountName) {
		synchronized (DBHelper.instance()) {
			String[] sChannel = null;
			int length = 0;
			if (!"".equals(strMap)) {
				sChannel = strMap.split(",");
				length = sChannel.length;
			}
			for (int i = 0; i < length; i++) {
				try {

					String[] aa = null;
					int channelId;
					// For "1000003###acct", aa is {"1000003","acct"}; an entry ending in ###
					// splits to one element, so aa[1] throws and the loop stops.
					if (sChannel[i].contains("###")) {
						aa = sChannel[i].split("###");
						channelId = Integer.valueOf(aa[0]);
					} else {
						channelId = Integer.valueOf(sChannel[i]);
					}

					// Ids of 1000000 and up are looked up in ChannelDao with the offset removed,
					// so 1000003 reads channel entity 3; the label ends with the device id plus
					// 1000000.
					if (channelId >= 1000000)
					{
						if (aa != null && aa[1].equals(accountName) && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {//有账号/讲创建该组的账号名和addchanneltogroup的账号的一样才取出设备名
							ChannelEntity channelEntity = ChannelDao.getInstance(mContext, accountName).getChannelEntityById(channelId - 1000000);
							if (channelEntity != null) {
								DeviceEntity deviceEntity = DeviceDao.getInstance(mContext, accountName).getDeviceBySN(channelEntity.getDeviceSN());
								if (deviceEntity != null) {
									String mainDeviceName = deviceEntity.getDeviceName() + " - " + channelEntity.getName() + " - " +
											deviceEntity.getSN() + " - " + channelEntity.getNum() + " - " + (deviceEntity.getId() + 1000000);
									mGroup.getChannelMap().put(channelId, mainDeviceName);
								}
							}
						} else if(GlobalCommonProviderData.getInstance().isPadMode()){
							// In pad mode the account tag is not checked, so tagged entries from
							// any account, and untagged high ids, are resolved.
							ChannelEntity channelEntity = ChannelDao.getInstance(mContext, accountName).getChannelEntityById(channelId - 1000000);
							if (channelEntity != null) {
								DeviceEntity deviceEntity = DeviceDao.getInstance(mContext, accountName).getDeviceBySN(channelEntity.getDeviceSN());
								if (deviceEntity != null) {
									String mainDeviceName = deviceEntity.getDeviceName() + " - " + channelEntity.getName() + " - " +
											deviceEntity.getSN() + " - " + channelEntity.getNum() + " - " + (deviceEntity.getId() + 1000000);
									mGroup.getChannelMap().put(channelId, mainDeviceName);
								}
							}
						}
					} else {
						// Ids below 1000000 come from the local tables; the label holds device
						// name, channel name, the ip column decrypted with Aes256Utiles, channel
						// number and device id. No matching row leaves the id out of the map.
						String sql = "SELECT c.name,d.devicename,d.ip,c.num, d.id FROM channels c,devices d WHERE d.id = c.did AND c.id = "
								+ channelId;
						Cursor cursor = DBHelper.instance().getDatabase()
								.rawQuery(sql, null);
						try {
						while (cursor.moveToNext()) {
							String mainDeviceName = cursor.getString(cursor
									.getColumnIndex("devicename"))
									+ " - "
									+ cursor.getString(cursor
											.getColumnIndex("name"))
									+ " - "
									+ Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",cursor.getString(cursor
											.getColumnIndex("ip")))
									+ " - "
									+ cursor.getInt(cursor
											.getColumnIndex("num"))
									+ " - "
									+ cursor.getInt(cursor
											.getColumnIndex("id"));
							mGroup.getChannelMap().put(channelId, mainDeviceName);
						}
						} finally {
							cursor.close();
						}
					}
				} catch (Exception e) {
					// Any failure, such as a non-numeric id, stops the whole loop, so entries
					// after the bad one are skipped while earlier ones stay in the map.
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Builds shorter "device - channel" labels than setGroupChannelMap, then persists through
	 * updateGroup, which stores only ids and tags. Ids whose channel or device cannot be found are
	 * skipped.
	 */
	public void addChannelsToGroup(Group group, List<Integer> channelIds, Context mContext, int type, String accountName) {
		synchronized (DBHelper.instance()) {
			for (int i = 0; i < channelIds.size(); i++) {
				int chnId = channelIds.get(i);
				if (chnId >= 1000000)//cloud 把accountName拼接上了。
				{
					ChannelEntity channelEntity = ChannelDao.getInstance(mContext, accountName).getChannelEntityById(chnId - 1000000);
					if (channelEntity == null)
						continue;
					DeviceEntity deviceEntity = DeviceDao.getInstance(mContext, accountName).getDeviceBySN(channelEntity.getDeviceSN());
					if (deviceEntity == null)
						continue;
					String mainDeviceName = deviceEntity.getDeviceName() + " - " + channelEntity.getName();
					// Callers pass the group's devType as type, and a door group (devType 1, equal to
					// TYPE_ADD) holds a single channel, so its map is cleared before each put and
					// only the last channel that resolved is left.
					if (type == TYPE_ADD)
						group.getChannelMap().clear();
					group.getChannelMap().put(chnId, mainDeviceName);
				} else {
					// Column positions follow the select list: index 1 is devicename and index 0
					// is the channel name.
					String sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = "
							+ chnId;
					Cursor cursor = DBHelper.instance().getDatabase()
							.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						String mainDeviceName = cursor.getString(1) + " - "
								+ cursor.getString(0);
						if (type == TYPE_ADD)
							group.getChannelMap().clear();
						group.getChannelMap().put(chnId, mainDeviceName);
					}
					cursor.close();
				}
			}

			// Runs under the same lock, so the map built above is written before any other group
			// operation can start.
			updateGroup(group);
		}

	}

	/**
	 * Joins only the map keys with commas, with no ###username tag; 3 and 1000005 give
	 * "3,1000005".
	 */
	private String getStringFromAccountMap(Group mGroup) {
		synchronized (DBHelper.instance()) {
			StringBuffer buffer = new StringBuffer();
			for (Map.Entry<Integer, String> entry : mGroup.getChannelMap().entrySet()) {
				int key = entry.getKey();
				if (buffer.length() <= 0) {
					buffer.append(String.valueOf(key));
				} else {
					buffer.append("," + String.valueOf(key));
				}
			}
			return buffer.toString();
		}
	}

	/**
	 * Produces the stored channelMap format; with username userA, the map {3, 1000005} gives
	 * "3,1000005###userA". A key of exactly 1000000 is written untagged.
	 */
	private String getStringFromMap(Group mGroup) {
		synchronized (DBHelper.instance()) {
			StringBuffer buffer = new StringBuffer();
			for (Map.Entry<Integer, String> entry : mGroup.getChannelMap().entrySet()) {
				int key = entry.getKey();
				String value;
				if (key>1000000)
					value = key+"###" + GlobalCommonProviderData.getInstance().getUsername();
				else
					value = String.valueOf(key);
				if (buffer.length() <= 0) {
					buffer.append(value);
				} else {
					buffer.append("," + value);
				}
			}
			return buffer.toString();
		}
	}

	/**
	 * Resolves each key through ChannelManager; keys with no Channel there are left out, so the
	 * list may be shorter than the map.
	 */
	public List<Channel> getChannels(Group mGroup){
		List<Channel> channelEntities = new ArrayList<Channel>();
		for (Map.Entry<Integer, String> entry : mGroup.getChannelMap().entrySet()){
			int key = entry.getKey();
			Channel channel = ChannelManager.instance().getChannelByID(key);
			if (channel != null){
				channelEntities.add(channel);
			}
		}
		return channelEntities;
	}

	/**
	 * Returns true as soon as a channel of the given device has a negative num. An empty group
	 * gives false.
	 */
	public boolean containsZeroChannel(Group group, int deviceID){
		for (Channel channel : getChannels(group)){
			if (channel.getNum() < 0 && channel.getdId() == deviceID){
				return true;
			}
		}
		return false;
	}

	/**
	 * Same parsing as getAllGroups, limited to one devType.
	 */
	public Collection<? extends Group> getAllGroupsByType(
			Context mContext, int devType, String accountName) {
		synchronized (DBHelper.instance()) {
			List<Group> groups = new ArrayList<Group>();
			Cursor cursor = null;
			try {
				String sql = "select * from groups where devType=" + devType;
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								sql, null);
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					Group group = new Group();
					group.setGroupId(id);
					group.setGroupName(name);
					// Taken from the argument rather than the row, since the query only returns
					// rows with this devType.
					group.setDevType(devType);
					String strMap = cursor.getString(cursor.getColumnIndex("channelMap"));
					LogHelper.i("info", "show:"+strMap, null);
					setGroupChannelMap(group, strMap, mContext, accountName);
					groups.add(group);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return groups;
		}
	}
}
