/*
 * Stores push alarm messages as rows of the pushmsgholder SQLite table and turns them back into
 * PushMsgHolder objects, through a single lazily created instance. Writes come in through insert2,
 * which flattens one holder into a ContentValues row; reads rebuild holders column by column, by
 * belongType, by id, per channel page, or as per-channel summaries. Every method that touches the
 * database locks on DBHelper.instance(), so these calls are serialized against each other and
 * against any other code holding that same monitor. Read flags are kept in two columns: msgRead
 * per message and centerMsgRead, which the channel summaries add up. Expiry and paging compare
 * strDateTime as text, which relies on the fixed "yyyy-MM-dd HH:mm:ss" format produced by
 * getDateDaysAgo.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PushMessageDao {

	/**
	 * Created on the first getInstance call and kept for the life of the process; the DAO holds no
	 * other state, so sharing it is harmless.
	 */
	private static PushMessageDao instance;

	/**
	 * The method is synchronized so that two threads calling it at the same moment cannot both see
	 * null and each build a separate instance.
	 */
	public synchronized static PushMessageDao getInstance() {
		if (instance == null) {
			instance = new PushMessageDao();
		}
		return instance;
	}

	private PushMessageDao() {
	}

	/**
	 * Writes one new row built from the holder's fields. The id column is never set here, so the
	 * database assigns it; callers that need it afterwards can look it up with findIdByParseMsg.
	 */
	public void insert2(PushMsgHolder pushMsgHolder) {
		synchronized (DBHelper.instance()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("originalMsg", pushMsgHolder.getmOriginalMsg());
			contentValues.put("parseMsg", pushMsgHolder.getmParseMsg());
			// Booleans are stored as 1 or 0, and every reader below turns them back with "== 1",
			// so any other stored value reads as false.
			contentValues.put("isCloud", pushMsgHolder.ismIsCloud() ? 1 : 0);
			contentValues.put("isBelong", pushMsgHolder.ismIsBelong() ? 1 : 0);
			contentValues.put("belongType", pushMsgHolder.getmBelongType());
			contentValues.put("strDevName", pushMsgHolder.getmStrDevName());
			contentValues.put("strUID", pushMsgHolder.getmStrUID());
			contentValues.put("strChnNum", pushMsgHolder.getmStrChnNum());
			contentValues.put("strAlarmType", pushMsgHolder.getmStrAlarmType());
			contentValues.put("strDateTime", pushMsgHolder.getmStrDateTime());

			contentValues.put("deviceId", pushMsgHolder.getmDeviceId());
			contentValues.put("means", pushMsgHolder.getmMeans());
			contentValues.put("areaNo", pushMsgHolder.getmAreaNo());
			contentValues.put("zoneNo", pushMsgHolder.getmZoneNo());
			contentValues.put("target", pushMsgHolder.getmTarget());
			contentValues.put("callID", pushMsgHolder.getmCallID());

			contentValues.put("senseMethod", pushMsgHolder.getmSenseMethod());
			contentValues.put("solarDesc", pushMsgHolder.getmSolarDesc());
			contentValues.put("solarName", pushMsgHolder.getmSolarName());
			contentValues.put("solarDeviceId", pushMsgHolder.getmSolarDeviceId());
            // These column names must match the ones read in queryByBelongType, findById,
            // queryChannelSummaries and queryByChannelAndTime. getColumnIndex returns -1 for a
            // name absent from the result, so a rename made here alone breaks all four readers.
            contentValues.put("part_name", pushMsgHolder.getmPartName());
            contentValues.put("alarmBoxIndex", pushMsgHolder.getmAlarmBoxIndex());
            contentValues.put("alarmIndex", pushMsgHolder.getmAlarmIndex());
            contentValues.put("supportPass", pushMsgHolder.isSupportPass() ? 1 : 0);
            contentValues.put("lockNum", pushMsgHolder.getmLockNum());
            contentValues.put("tcpPort", pushMsgHolder.getmTcpPort());
            contentValues.put("isEncryptedStream", pushMsgHolder.isEncryptedStream() ? 1 : 0);
            contentValues.put("databaseName", pushMsgHolder.getmDataBaseName());

            contentValues.put("similarity", pushMsgHolder.getSimilarity());
            contentValues.put("canPath", pushMsgHolder.getCandPath());
            contentValues.put("objPath", pushMsgHolder.getObjPath());
            contentValues.put("name", pushMsgHolder.getmName());
            contentValues.put("channelName", pushMsgHolder.getmChannelName());

            contentValues.put("oriPath", pushMsgHolder.getOriPath());
            contentValues.put("smallImage", pushMsgHolder.getSmallImage());
            contentValues.put("bigImage", pushMsgHolder.getBigImage());
            contentValues.put("objectType", pushMsgHolder.getObjectType());
            contentValues.put("value", pushMsgHolder.getValue());

            contentValues.put("mode", pushMsgHolder.getmMode());
            contentValues.put("sex", pushMsgHolder.getmSex());
            contentValues.put("glasses", pushMsgHolder.getmGlasses());
            contentValues.put("smile", pushMsgHolder.getmSimle());
            contentValues.put("mask", pushMsgHolder.getmMask());

            contentValues.put("beard", pushMsgHolder.getmBeard());
            contentValues.put("age", pushMsgHolder.getmAge());
            contentValues.put("candidates", pushMsgHolder.getmCandidates());
            contentValues.put("alarmType", pushMsgHolder.getmAlarmType());

			// centerMsgRead is not written here; only the three mark methods set it, and
			// queryChannelSummaries totals it as readCount.
			contentValues.put("msgRead", pushMsgHolder.ismMsgRead() ? 1 : 0);
			contentValues.put("callAnswered", pushMsgHolder.ismCallAnswered() ? 1 : 0);
			contentValues.put("real_channel_num", pushMsgHolder.getmRealChannelNum());
			contentValues.put("event_detail", pushMsgHolder.getmEventDetail());


			// SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, and that
			// result is dropped, so a failed write is silent to the caller.
			DBHelper.instance().getDatabase().insert("pushmsgholder", "", contentValues);
		}
	}
	
	/**
	 * Returns every message whose belongType equals the argument, or every message in the table
	 * when the argument is -1. Rows come back in whatever order SQLite yields them, since the
	 * query has no ORDER BY; an empty table gives an empty list, never null.
	 */
	public List<PushMsgHolder> queryByBelongType(int belongType) {
		synchronized (DBHelper.instance()) {
			List<PushMsgHolder> result = new ArrayList<PushMsgHolder>();
			String sql = "";
			if (belongType == -1) {
				sql = "SELECT * FROM pushmsgholder";
			} else {
				sql = "SELECT * FROM pushmsgholder where belongType =?";
			}
			// the unfiltered query has no placeholder, so it takes no bind arguments
			String[] args = belongType == -1 ? new String[]{} : new String[]{String.valueOf(belongType)};
			Cursor query = DBHelper.instance().getDatabase().rawQuery(sql, args);
			// Each row becomes a fresh PushMsgHolder, so the list never holds two references to
			// one object.
			while (query.moveToNext()) {
				PushMsgHolder holder = new PushMsgHolder();
				// The id column is not part of insert2's values; it is the key the database
				// assigns and that findById, markReadById and deleteById take.
				holder.setmMessageID(query.getInt(query.getColumnIndex("id")));
				holder.setmOriginalMsg(query.getString(query.getColumnIndex("originalMsg")));
				holder.setmParseMsg(query.getString(query.getColumnIndex("parseMsg")));
				holder.setmIsCloud(query.getInt(query.getColumnIndex("isCloud")) == 1);
				holder.setmIsBelong(query.getInt(query.getColumnIndex("isBelong")) == 1);
				holder.setmBelongType(query.getInt(query.getColumnIndex("belongType")));
				holder.setmStrDevName(query.getString(query.getColumnIndex("strDevName")));
				holder.setmStrUID(query.getString(query.getColumnIndex("strUID")));
				holder.setmStrChnNum(query.getString(query.getColumnIndex("strChnNum")));
				holder.setmStrAlarmType(query.getString(query.getColumnIndex("strAlarmType")));
				holder.setmStrDateTime(query.getString(query.getColumnIndex("strDateTime")));

				holder.setmDeviceId(query.getInt(query.getColumnIndex("deviceId")));
				holder.setmMeans(query.getString(query.getColumnIndex("means")));
				holder.setmAreaNo(query.getInt(query.getColumnIndex("areaNo")));
				holder.setmZoneNo(query.getInt(query.getColumnIndex("zoneNo")));
				holder.setmTarget(query.getString(query.getColumnIndex("target")));
				holder.setmCallID(query.getString(query.getColumnIndex("callID")));

				holder.setmSenseMethod(query.getString(query.getColumnIndex("senseMethod")));
				holder.setmSolarDesc(query.getString(query.getColumnIndex("solarDesc")));
				holder.setmSolarName(query.getString(query.getColumnIndex("solarName")));
				holder.setmSolarDeviceId(query.getString(query.getColumnIndex("solarDeviceId")));
                holder.setmPartName(query.getString(query.getColumnIndex("part_name")));
                holder.setmAlarmBoxIndex(query.getString(query.getColumnIndex("alarmBoxIndex")));
                holder.setmAlarmIndex(query.getString(query.getColumnIndex("alarmIndex")));
                holder.setSupportPass(query.getInt(query.getColumnIndex("supportPass")) == 1);
                holder.setmLockNum(query.getInt(query.getColumnIndex("lockNum")));
                holder.setmTcpPort(query.getInt(query.getColumnIndex("tcpPort")));
                holder.setEncryptedStream(query.getInt(query.getColumnIndex("isEncryptedStream")) == 1);
                holder.setmDataBaseName(query.getString(query.getColumnIndex("databaseName")));

                holder.setSimilarity(query.getInt(query.getColumnIndex("similarity")));
                holder.setCandPath(query.getString(query.getColumnIndex("canPath")));
                holder.setObjPath(query.getString(query.getColumnIndex("objPath")));
                holder.setmName(query.getString(query.getColumnIndex("name")));
                holder.setmChannelName(query.getString(query.getColumnIndex("channelName")));

                holder.setOriPath(query.getString(query.getColumnIndex("oriPath")));
                holder.setSmallImage(query.getString(query.getColumnIndex("smallImage")));
                holder.setBigImage(query.getString(query.getColumnIndex("bigImage")));
                holder.setObjectType(query.getString(query.getColumnIndex("objectType")));
                holder.setValue(query.getString(query.getColumnIndex("value")));

                holder.setmMode(query.getString(query.getColumnIndex("mode")));
                holder.setmSex(query.getString(query.getColumnIndex("sex")));
                holder.setmGlasses(query.getString(query.getColumnIndex("glasses")));
                holder.setmSimle(query.getString(query.getColumnIndex("smile")));
                holder.setmMask(query.getString(query.getColumnIndex("mask")));

                holder.setmBeard(query.getString(query.getColumnIndex("beard")));
                holder.setmAge(query.getString(query.getColumnIndex("age")));
                holder.setmCandidates(query.getString(query.getColumnIndex("candidates")));
                holder.setmAlarmType(query.getString(query.getColumnIndex("alarmType")));

				holder.setmMsgRead(query.getInt(query.getColumnIndex("msgRead")) == 1);
				holder.setmCallAnswered(query.getInt(query.getColumnIndex("callAnswered")) == 1);
				holder.setmRealChannelNum(query.getInt(query.getColumnIndex("real_channel_num")));
				holder.setmEventDetail(query.getString(query.getColumnIndex("event_detail")));

				result.add(holder);
			}
			// The cursor is closed only after the loop finishes normally; returning the list after
			// close is fine because every value has already been copied into the holders.
			if (query != null) {
				query.close();
			}
			return result;
		}
	}

	/**
	 * Looks up one message by its row id. When no row matches, the loop body never runs and the
	 * caller gets a new, empty PushMsgHolder holding only default field values, never null, so
	 * callers must check its fields to tell a miss from a hit.
	 */
	public PushMsgHolder findById(int msgId) {
		synchronized (DBHelper.instance()) {
			PushMsgHolder holder = new PushMsgHolder();
			String sql = "SELECT * FROM pushmsgholder where id =?";
			Cursor query = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(msgId)});
			// Should more than one row match, each pass overwrites the same holder and the last
			// row's values are the ones returned.
			while (query.moveToNext()) {
				holder.setmMessageID(query.getInt(query.getColumnIndex("id")));
				holder.setmOriginalMsg(query.getString(query.getColumnIndex("originalMsg")));
				holder.setmParseMsg(query.getString(query.getColumnIndex("parseMsg")));
				holder.setmIsCloud(query.getInt(query.getColumnIndex("isCloud")) == 1);
				holder.setmIsBelong(query.getInt(query.getColumnIndex("isBelong")) == 1);
				holder.setmBelongType(query.getInt(query.getColumnIndex("belongType")));
				holder.setmStrDevName(query.getString(query.getColumnIndex("strDevName")));
				holder.setmStrUID(query.getString(query.getColumnIndex("strUID")));
				holder.setmStrChnNum(query.getString(query.getColumnIndex("strChnNum")));
				holder.setmStrAlarmType(query.getString(query.getColumnIndex("strAlarmType")));
				holder.setmStrDateTime(query.getString(query.getColumnIndex("strDateTime")));
                holder.setmDeviceId(query.getInt(query.getColumnIndex("deviceId")));
                holder.setmMeans(query.getString(query.getColumnIndex("means")));
                holder.setmAreaNo(query.getInt(query.getColumnIndex("areaNo")));
                holder.setmZoneNo(query.getInt(query.getColumnIndex("zoneNo")));
                holder.setmTarget(query.getString(query.getColumnIndex("target")));
                holder.setmCallID(query.getString(query.getColumnIndex("callID")));

                holder.setmSenseMethod(query.getString(query.getColumnIndex("senseMethod")));
                holder.setmSolarDesc(query.getString(query.getColumnIndex("solarDesc")));
                holder.setmSolarName(query.getString(query.getColumnIndex("solarName")));
                holder.setmSolarDeviceId(query.getString(query.getColumnIndex("solarDeviceId")));
                holder.setmPartName(query.getString(query.getColumnIndex("part_name")));
                holder.setmAlarmBoxIndex(query.getString(query.getColumnIndex("alarmBoxIndex")));
                holder.setmAlarmIndex(query.getString(query.getColumnIndex("alarmIndex")));
                holder.setSupportPass(query.getInt(query.getColumnIndex("supportPass")) == 1);
                holder.setmLockNum(query.getInt(query.getColumnIndex("lockNum")));
                holder.setmTcpPort(query.getInt(query.getColumnIndex("tcpPort")));
                holder.setEncryptedStream(query.getInt(query.getColumnIndex("isEncryptedStream")) == 1);
                holder.setmDataBaseName(query.getString(query.getColumnIndex("databaseName")));

                holder.setSimilarity(query.getInt(query.getColumnIndex("similarity")));
                holder.setCandPath(query.getString(query.getColumnIndex("canPath")));
                holder.setObjPath(query.getString(query.getColumnIndex("objPath")));
                holder.setmName(query.getString(query.getColumnIndex("name")));
                holder.setmChannelName(query.getString(query.getColumnIndex("channelName")));

                holder.setOriPath(query.getString(query.getColumnIndex("oriPath")));
                holder.setSmallImage(query.getString(query.getColumnIndex("smallImage")));
                holder.setBigImage(query.getString(query.getColumnIndex("bigImage")));
                holder.setObjectType(query.getString(query.getColumnIndex("objectType")));
                holder.setValue(query.getString(query.getColumnIndex("value")));

                holder.setmMode(query.getString(query.getColumnIndex("mode")));
                holder.setmSex(query.getString(query.getColumnIndex("sex")));
                holder.setmGlasses(query.getString(query.getColumnIndex("glasses")));
                holder.setmSimle(query.getString(query.getColumnIndex("smile")));
                holder.setmMask(query.getString(query.getColumnIndex("mask")));

                holder.setmBeard(query.getString(query.getColumnIndex("beard")));
                holder.setmAge(query.getString(query.getColumnIndex("age")));
                holder.setmCandidates(query.getString(query.getColumnIndex("candidates")));
                holder.setmAlarmType(query.getString(query.getColumnIndex("alarmType")));

                holder.setmMsgRead(query.getInt(query.getColumnIndex("msgRead")) == 1);
                holder.setmCallAnswered(query.getInt(query.getColumnIndex("callAnswered")) == 1);
				holder.setmRealChannelNum(query.getInt(query.getColumnIndex("real_channel_num")));
				holder.setmEventDetail(query.getString(query.getColumnIndex("event_detail")));

			}
			if (query != null) {
				query.close();
			}
			return holder;
		}
	}

	/**
	 * Returns the id of a row whose parseMsg equals the argument, or -1 when none does. It can
	 * recover the id of a message just written by insert2, which sets no id itself.
	 */
	public int findIdByParseMsg(String parseMessage) {
		synchronized (DBHelper.instance()) {
			int result = -1;
			String sql = "SELECT id FROM pushmsgholder where parseMsg = ?";
			Cursor query = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{parseMessage});
			// With duplicate parseMsg values, every match is visited and the last row the cursor
			// returns wins; for example, matches with ids 4 and 9 in that order give 9.
			while (query.moveToNext()) {
				result = query.getInt(query.getColumnIndex("id"));
			}
			if (query != null) {
				query.close();
			}
			return result;
		}
	}

	/**
	 * Sets both flags on one message, so opening a single message also counts toward the channel's
	 * readCount in queryChannelSummaries.
	 */
	public void markReadById(int msgId) {
		synchronized (DBHelper.instance()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msgRead", 1);
			contentValues.put("centerMsgRead", 1);
			DBHelper.instance().getDatabase().update("pushmsgholder", contentValues,
					"id=?", new String[]{String.valueOf(msgId)});
		}
	}

	/**
	 * Marks every message of one device channel as read for the summary count only; msgRead on
	 * each message is left untouched, so the individual messages still show as unread in
	 * per-message views.
	 */
	public void markCenterRead(String uid, String channelNum) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("centerMsgRead", 1);
			// Android binds these arguments as strings and rejects null with an
			// IllegalArgumentException, so both uid and channelNum must be non-null.
			DBHelper.instance().getDatabase().update("pushmsgholder", values,
					"strUID=? and strChnNum=?",
					new String[]{uid, channelNum});

		}
	}

	/**
	 * Marks the messages of a device with this exact strDateTime as answered and read in both
	 * senses. The match is an exact text comparison, so dateTime must be in the same format as the
	 * stored value.
	 */
	public void markAnsweredByDateTime(String uid, String dateTime) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("callAnswered", 1);
			values.put("msgRead", 1);
			values.put("centerMsgRead", 1);
			DBHelper.instance().getDatabase().update("pushmsgholder", values,
					"strUID=? and strDateTime=?",
					new String[]{uid, dateTime});

		}
	}

	/**
	 * Removes at most the row with this id; an id that does not exist changes nothing and raises
	 * no error.
	 */
	public void deleteById(int msgId) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("pushmsgholder", "id = ?", new String[]{String.valueOf(msgId)});
		}
	}
	
	/**
	 * Unlike queryByBelongType, -1 has no "all" meaning here; it only removes rows whose
	 * belongType is literally -1.
	 */
	public void deleteByBelongType(int belongType) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("pushmsgholder", "belongType = ?", new String[]{String.valueOf(belongType)});
		}
	}
	
	/**
	 * The where clause is empty, so SQLiteDatabase.delete applies no WHERE and every row of
	 * pushmsgholder is removed.
	 */
	public void deleteAll() {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("pushmsgholder", "", new String[]{});
		}
	}

	public void deleteByDeviceId(int deviceId) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("pushmsgholder", "deviceId = ?", new String[]{String.valueOf(deviceId)});
		}
	}

	public void deleteByUid(String uid) {
		synchronized (DBHelper.instance()) {
			// String.valueOf(null) gives the text "null", so a null uid does not throw; it only
			// deletes rows whose strUID is that literal text.
			DBHelper.instance().getDatabase().delete("pushmsgholder", "strUID = ?", new String[]{String.valueOf(uid)});
		}
	}

	/**
	 * Removes every message of one device channel, the same rows that countByUidAndChannel counts
	 * and markCenterRead updates.
	 */
	public void deleteByUidAndChannel(String uid, String channelId) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("pushmsgholder",
					"strUID = ? and strChnNum = ?", new String[]{uid, channelId});
		}
	}

	/**
	 * Deletes messages older than midnight six days back, so today's messages and those of the
	 * previous six calendar days remain.
	 */
	public void deleteExpired() {
		synchronized (DBHelper.instance()) {
			String oldDate = PushMessageDao.getInstance().getDateDaysAgo(6);
			// Comparing strDateTime as text works chronologically because the format is fixed
			// width and ordered from year down to second, for example "...-05 23:59:59" sorts
			// below "...-06 00:00:00"; rows stored in any other format are not reliably ordered by
			// this test.
			DBHelper.instance().getDatabase().delete("pushmsgholder", "strDateTime < ?", new String[]{oldDate});
		}
	}

	/**
	 * Returns midnight at the start of the day that lies "days" days before today, in local time,
	 * formatted as "yyyy-MM-dd HH:mm:ss". It returns an empty string only if parsing its own
	 * formatted output fails. It takes no lock and uses a new SimpleDateFormat on each call, so it
	 * can be called from any thread.
	 */
	public String getDateDaysAgo(int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// Calendar is lenient by default, so a negative or zero day rolls back into the previous
		// month: on day 3 with days 6 the field becomes -3, which Calendar turns into a day of the
		// preceding month rather than rejecting it.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - days);// 当前时间往前推days天
		calendar.set(Calendar.HOUR_OF_DAY, 0);// 设置为0时
		calendar.set(Calendar.MINUTE, 0);// 设置为0分
		calendar.set(Calendar.SECOND, 0);// 设置为0秒
		Date oldDate = null;
		try {
			// Formatting then parsing with the same pattern drops the milliseconds, which the
			// pattern cannot represent, so the returned text is exactly midnight with no leftover
			// fraction.
			oldDate = sdf.parse(sdf.format(calendar.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (oldDate == null) {
			return "";
		}

		LogHelper.d("blue", "getOldDate = " + sdf.format(oldDate), null);
		return sdf.format(oldDate);
	}
	/**
	 * Copies the fields needed for a Messages object from a holder and attaches the given serial
	 * number; it never touches the database and takes no lock.
	 */
	public Messages toMessages(PushMsgHolder holder,String sn){
		Messages message = new Messages();
		message.setId(holder.getmMessageID());
		message.setDeviceSN(sn);
		message.setDeviceName(holder.getmStrDevName());
		message.setUid(holder.getmStrUID());
		// Integer.valueOf throws NumberFormatException when strChnNum is null or not a decimal
		// integer, so this holder must come from a row with a numeric channel number.
		message.setChannelNum(Integer.valueOf(holder.getmStrChnNum()));
		message.setAlarmType(holder.getmStrAlarmType());
		message.setAlarmTime(holder.getmStrDateTime());
		// The checked state follows msgRead only; centerMsgRead is not carried over.
		message.setChecked(holder.ismMsgRead());
		message.setMeans(holder.getmMeans());
		message.setAreaNo(holder.getmAreaNo());
		message.setZoneNo(holder.getmZoneNo());
		return message;
	}

	/**
	 * Counts the messages of one device channel. Any exception is caught and printed, and the
	 * method then returns 0, so a failure looks the same to the caller as an empty channel.
	 */
	public int countByUidAndChannel(String uid, String channelId) {
		Cursor cursor = null;
		int result = 0;
		synchronized (DBHelper.instance()) {
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT COUNT(*) FROM pushmsgholder where strUID = ? and strChnNum = ?",
						new String[]{uid, channelId});
				// COUNT(*) always yields exactly one row, so moveToFirst succeeds on any
				// successful query and result takes the count, which is 0 when nothing matches.
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the cursor on the exception path as well.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Reports whether any message has belongType 2.
	 */
	public boolean hasBelongType2() {
		synchronized (DBHelper.instance()) {
			String sql = "SELECT count(*) FROM pushmsgholder WHERE belongType = ?";
			Cursor query = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(2)});
			// The count query gives exactly one row, so the loop runs once; the cursor is closed
			// on the early true return as well as on the fall-through.
			while (query.moveToNext()) {
				if (query.getInt(0) > 0) {
					query.close();
					return true;
				}
			}
			if (query != null) {
				query.close();
			}
			return false;
		}
	}
	/**
	 *  获取不同的设备通道列表
	 */
	public List<PushMsgHolder> queryChannelSummaries(int devBelongType) {
		// Builds one summary row per distinct (strUID, strChnNum) pair, newest channel first.
		// devBelongType 0 covers all messages, 1 selects belongType 0, 2 selects belongType 1, 3
		// selects belongType 2 or 3, and 4 selects belongType 4, so the argument is not the stored
		// belongType itself.
		synchronized (DBHelper.instance()) {
			List<PushMsgHolder> result = new ArrayList<PushMsgHolder>();
			String sql = "";
			if (devBelongType == 0) {
				// With a single MAX aggregate, SQLite takes the bare columns of SELECT * from a
				// row holding the group's latest strDateTime, so each summary holder carries that
				// newest message's fields. channelCount is the number of messages in the group and
				// readCount adds up centerMsgRead; for example, five messages with centerMsgRead
				// set on two give 5 and 2.
				sql = "SELECT *,MAX(strDateTime) channelLatestTime,count(*) channelCount,SUM(centerMsgRead) readCount FROM pushmsgholder" +
						" GROUP BY strUID,strChnNum" +
						" order by channelLatestTime desc";
			}else if (devBelongType == 1) {
				sql = "SELECT *,MAX(strDateTime) channelLatestTime,count(*) channelCount,SUM(centerMsgRead) readCount FROM pushmsgholder" +
						" where belongType = 0" +
						" GROUP BY strUID,strChnNum" +
						" order by channelLatestTime desc";
			}else if (devBelongType == 2) {
				sql = "SELECT *,MAX(strDateTime) channelLatestTime,count(*) channelCount,SUM(centerMsgRead) readCount FROM pushmsgholder" +
						" where belongType = 1" +
						" GROUP BY strUID,strChnNum" +
						" order by channelLatestTime desc";
			}else if (devBelongType == 3) {
				sql = "SELECT *,MAX(strDateTime) channelLatestTime,count(*) channelCount,SUM(centerMsgRead) readCount FROM pushmsgholder" +
						" where belongType in (2,3)" +
						" GROUP BY strUID,strChnNum" +
						" order by channelLatestTime desc";
			}else if (devBelongType == 4) {
				sql = "SELECT *,MAX(strDateTime) channelLatestTime,count(*) channelCount,SUM(centerMsgRead) readCount FROM pushmsgholder" +
						" where belongType = 4" +
						" GROUP BY strUID,strChnNum" +
						" order by channelLatestTime desc";
			}

			// The SQL has its values written into it and no placeholders, so no bind arguments are
			// passed.
			Cursor query = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{});
			while (query.moveToNext()) {
				PushMsgHolder holder = new PushMsgHolder();
				holder.setmMessageID(query.getInt(query.getColumnIndex("id")));
				holder.setmOriginalMsg(query.getString(query.getColumnIndex("originalMsg")));
				holder.setmParseMsg(query.getString(query.getColumnIndex("parseMsg")));
				holder.setmIsCloud(query.getInt(query.getColumnIndex("isCloud")) == 1);
				holder.setmIsBelong(query.getInt(query.getColumnIndex("isBelong")) == 1);
				holder.setmBelongType(query.getInt(query.getColumnIndex("belongType")));
				holder.setmStrDevName(query.getString(query.getColumnIndex("strDevName")));
				holder.setmStrUID(query.getString(query.getColumnIndex("strUID")));
				holder.setmStrChnNum(query.getString(query.getColumnIndex("strChnNum")));
				holder.setmStrAlarmType(query.getString(query.getColumnIndex("strAlarmType")));
				holder.setmStrDateTime(query.getString(query.getColumnIndex("strDateTime")));

				holder.setmDeviceId(query.getInt(query.getColumnIndex("deviceId")));
				holder.setmMeans(query.getString(query.getColumnIndex("means")));
				holder.setmAreaNo(query.getInt(query.getColumnIndex("areaNo")));
				holder.setmZoneNo(query.getInt(query.getColumnIndex("zoneNo")));
				holder.setmTarget(query.getString(query.getColumnIndex("target")));
				holder.setmCallID(query.getString(query.getColumnIndex("callID")));

				holder.setmSenseMethod(query.getString(query.getColumnIndex("senseMethod")));
				holder.setmSolarDesc(query.getString(query.getColumnIndex("solarDesc")));
				holder.setmSolarName(query.getString(query.getColumnIndex("solarName")));
				holder.setmSolarDeviceId(query.getString(query.getColumnIndex("solarDeviceId")));
				holder.setmPartName(query.getString(query.getColumnIndex("part_name")));
				holder.setmAlarmBoxIndex(query.getString(query.getColumnIndex("alarmBoxIndex")));
				holder.setmAlarmIndex(query.getString(query.getColumnIndex("alarmIndex")));
				holder.setSupportPass(query.getInt(query.getColumnIndex("supportPass")) == 1);
				holder.setmLockNum(query.getInt(query.getColumnIndex("lockNum")));
				holder.setmTcpPort(query.getInt(query.getColumnIndex("tcpPort")));
				holder.setEncryptedStream(query.getInt(query.getColumnIndex("isEncryptedStream")) == 1);
				holder.setmDataBaseName(query.getString(query.getColumnIndex("databaseName")));

				holder.setSimilarity(query.getInt(query.getColumnIndex("similarity")));
				holder.setCandPath(query.getString(query.getColumnIndex("canPath")));
				holder.setObjPath(query.getString(query.getColumnIndex("objPath")));
				holder.setmName(query.getString(query.getColumnIndex("name")));
				holder.setmChannelName(query.getString(query.getColumnIndex("channelName")));

				holder.setOriPath(query.getString(query.getColumnIndex("oriPath")));
				holder.setSmallImage(query.getString(query.getColumnIndex("smallImage")));
				holder.setBigImage(query.getString(query.getColumnIndex("bigImage")));
				holder.setObjectType(query.getString(query.getColumnIndex("objectType")));
				holder.setValue(query.getString(query.getColumnIndex("value")));

				holder.setmMode(query.getString(query.getColumnIndex("mode")));
				holder.setmSex(query.getString(query.getColumnIndex("sex")));
				holder.setmGlasses(query.getString(query.getColumnIndex("glasses")));
				holder.setmSimle(query.getString(query.getColumnIndex("smile")));
				holder.setmMask(query.getString(query.getColumnIndex("mask")));

				holder.setmBeard(query.getString(query.getColumnIndex("beard")));
				holder.setmAge(query.getString(query.getColumnIndex("age")));
				holder.setmCandidates(query.getString(query.getColumnIndex("candidates")));
				holder.setmAlarmType(query.getString(query.getColumnIndex("alarmType")));

				holder.setmMsgRead(query.getInt(query.getColumnIndex("msgRead")) == 1);
				holder.setmCallAnswered(query.getInt(query.getColumnIndex("callAnswered")) == 1);
				holder.setmRealChannelNum(query.getInt(query.getColumnIndex("real_channel_num")));
				holder.setmEventDetail(query.getString(query.getColumnIndex("event_detail")));

				// These three fields exist only in the grouped query, which is why the other
				// readers do not set them.
				holder.setmChannelLatestTime(query.getString(query.getColumnIndex("channelLatestTime")));
				holder.setmChannelCount(query.getInt(query.getColumnIndex("channelCount")));
				holder.setmChannelReadCount(query.getInt(query.getColumnIndex("readCount")));

				result.add(holder);

			}
			if (query != null) {
				query.close();
			}
			return result;
		}
	}

	/**
	 * Returns one page of at most pageSize messages for one device channel on one day, newest
	 * first. The first page is asked for with strDateTime null; each following page passes the
	 * strDateTime of the oldest message already shown, and only strictly older messages come back.
	 */
	public List<PushMsgHolder> queryByChannelAndTime(String uid, String channelNum, String strDateTime,int pageSize,String date) {
		synchronized (DBHelper.instance()) {
			List<PushMsgHolder> result = new ArrayList<PushMsgHolder>();
			String sql = "";
			Cursor query = null;
			// The day prefix becomes a LIKE pattern, so a stored time matches when it starts with
			// the date text; for example, date "D" gives "D%", which matches "D 08:15:00".
			String likeTime = date+"%";
			LogHelper.d("blue","likeTime = "+likeTime, null);
			// First page: no upper bound, just the newest pageSize rows of that day for the
			// channel.
			if (strDateTime == null) {
				sql = "SELECT * FROM pushmsgholder where "
						+"strUID =? and strChnNum = ? and "
						+"strDateTime like ?"
						+" ORDER BY strDateTime desc"
						+" limit 0, ?";
				query = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{uid,channelNum,likeTime,String.valueOf(pageSize)});
			}else{
				// Later pages: "strDateTime < ?" is a strict bound, so messages sharing exactly
				// the boundary time are left out of the next page as well as the current one.
				sql = "SELECT * FROM pushmsgholder where "
						+ "strUID =? and "
						+ "strChnNum = ? and "
						+ "strDateTime like ? and "
						+ "strDateTime<?"
						+ " ORDER BY strDateTime desc"
						+ " limit 0, ?";
				query = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{uid,channelNum,likeTime,strDateTime,String.valueOf(pageSize)});
			}

			// The list keeps the query's newest-first order; when no row matches, it comes back
			// empty, never null.
			while (query.moveToNext()) {
				PushMsgHolder holder = new PushMsgHolder();
				holder.setmMessageID(query.getInt(query.getColumnIndex("id")));
				holder.setmOriginalMsg(query.getString(query.getColumnIndex("originalMsg")));
				holder.setmParseMsg(query.getString(query.getColumnIndex("parseMsg")));
				holder.setmIsCloud(query.getInt(query.getColumnIndex("isCloud")) == 1);
				holder.setmIsBelong(query.getInt(query.getColumnIndex("isBelong")) == 1);
				holder.setmBelongType(query.getInt(query.getColumnIndex("belongType")));
				holder.setmStrDevName(query.getString(query.getColumnIndex("strDevName")));
				holder.setmStrUID(query.getString(query.getColumnIndex("strUID")));
				holder.setmStrChnNum(query.getString(query.getColumnIndex("strChnNum")));
				holder.setmStrAlarmType(query.getString(query.getColumnIndex("strAlarmType")));
				holder.setmStrDateTime(query.getString(query.getColumnIndex("strDateTime")));

				holder.setmDeviceId(query.getInt(query.getColumnIndex("deviceId")));
				holder.setmMeans(query.getString(query.getColumnIndex("means")));
				holder.setmAreaNo(query.getInt(query.getColumnIndex("areaNo")));
				holder.setmZoneNo(query.getInt(query.getColumnIndex("zoneNo")));
				holder.setmTarget(query.getString(query.getColumnIndex("target")));
				holder.setmCallID(query.getString(query.getColumnIndex("callID")));

				holder.setmSenseMethod(query.getString(query.getColumnIndex("senseMethod")));
				holder.setmSolarDesc(query.getString(query.getColumnIndex("solarDesc")));
				holder.setmSolarName(query.getString(query.getColumnIndex("solarName")));
				holder.setmSolarDeviceId(query.getString(query.getColumnIndex("solarDeviceId")));
				holder.setmPartName(query.getString(query.getColumnIndex("part_name")));
				holder.setmAlarmBoxIndex(query.getString(query.getColumnIndex("alarmBoxIndex")));
				holder.setmAlarmIndex(query.getString(query.getColumnIndex("alarmIndex")));
				holder.setSupportPass(query.getInt(query.getColumnIndex("supportPass")) == 1);
				holder.setmLockNum(query.getInt(query.getColumnIndex("lockNum")));
				holder.setmTcpPort(query.getInt(query.getColumnIndex("tcpPort")));
				holder.setEncryptedStream(query.getInt(query.getColumnIndex("isEncryptedStream")) == 1);
				holder.setmDataBaseName(query.getString(query.getColumnIndex("databaseName")));

				holder.setSimilarity(query.getInt(query.getColumnIndex("similarity")));
				holder.setCandPath(query.getString(query.getColumnIndex("canPath")));
				holder.setObjPath(query.getString(query.getColumnIndex("objPath")));
				holder.setmName(query.getString(query.getColumnIndex("name")));
				holder.setmChannelName(query.getString(query.getColumnIndex("channelName")));

				holder.setOriPath(query.getString(query.getColumnIndex("oriPath")));
				holder.setSmallImage(query.getString(query.getColumnIndex("smallImage")));
				holder.setBigImage(query.getString(query.getColumnIndex("bigImage")));
				holder.setObjectType(query.getString(query.getColumnIndex("objectType")));
				holder.setValue(query.getString(query.getColumnIndex("value")));

				holder.setmMode(query.getString(query.getColumnIndex("mode")));
				holder.setmSex(query.getString(query.getColumnIndex("sex")));
				holder.setmGlasses(query.getString(query.getColumnIndex("glasses")));
				holder.setmSimle(query.getString(query.getColumnIndex("smile")));
				holder.setmMask(query.getString(query.getColumnIndex("mask")));

				holder.setmBeard(query.getString(query.getColumnIndex("beard")));
				holder.setmAge(query.getString(query.getColumnIndex("age")));
				holder.setmCandidates(query.getString(query.getColumnIndex("candidates")));
				holder.setmAlarmType(query.getString(query.getColumnIndex("alarmType")));

				holder.setmMsgRead(query.getInt(query.getColumnIndex("msgRead")) == 1);
				holder.setmCallAnswered(query.getInt(query.getColumnIndex("callAnswered")) == 1);
				holder.setmRealChannelNum(query.getInt(query.getColumnIndex("real_channel_num")));
				holder.setmEventDetail(query.getString(query.getColumnIndex("event_detail")));


				result.add(holder);
			}
			if (query != null) {
				query.close();
			}
			return result;
		}
	}
}
