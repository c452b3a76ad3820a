/*
 * Reads and writes ViewChannel rows with raw SQL on the database returned by DBHelper.instance().
 * Every method locks that same DBHelper object while it works, so calls made here from different
 * threads run one at a time. Queries build a list from a cursor and close the cursor in every
 * case. Bulk inserts run inside one transaction, and the single-row insert reuses that same path.
 * Deletes match rows by id, device id or view id.
 */
package com.mm.android.mobilecommon.mm.db.pad;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewChannelManager {

	/**
	 * Created lazily by instance() under the class lock and kept for the life of the process.
	 */
	private static ViewChannelManager mViewChannelManager;

	/**
	 * 返回类的单实例
	 */
	public static synchronized ViewChannelManager instance() {
		if (mViewChannelManager == null) {
			mViewChannelManager = new ViewChannelManager();
		}
		return mViewChannelManager;
	}

	/**
	 * 查询画面中的通道ViewChannel
	 * 
	 * @param viewId
	 */
	public List<ViewChannel> getChannelsByViewId(int viewId) {
		List<ViewChannel> channelsList = new ArrayList<ViewChannel>();
		// Holding the DBHelper object keeps this read from interleaving with the inserts and
		// deletes below, which lock the same object.
		synchronized (DBHelper.instance()) {
			// The view id is bound to the ? placeholder. Only the constant table and column names
			// are formatted into the SQL text.
			String sql = String.format("SELECT * FROM %s WHERE %s = ?", ViewChannel.TAB_NAME, ViewChannel.COL_VIEW_ID);
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[] { String.valueOf(viewId) });
				// The cursor starts before the first row, so a view with no channels yields an
				// empty list, never null.
				while (cursor.moveToNext()) {
					ViewChannel channel = new ViewChannel();
					// getColumnIndex returns -1 for a missing column, and getInt then throws. That
					// exception is caught below, so rows read before it stay in the returned list.
					channel.setId(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_ID)));
					channel.setChannelId(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_CHANNEL_ID)));
					channel.setDeviceId(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_DEVICE_ID)));
					channel.setWindowNum(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_WINDOW_NUM)));
					channel.setStream(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_STREAM)));
					channel.setViewId(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_VIEW_ID)));
					channelsList.add(channel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return channelsList;
	}

	/**
	 * 查询画面中通道的channelIds
	 * @param viewId
	 */
	public List<Integer> getChannelIdsByViewId(int viewId) {
		List<Integer> channelIdList = new ArrayList<Integer>();
		synchronized (DBHelper.instance()) {
			// Only the channelId column is selected, which is the one column read below.
			String sql = String.format("SELECT %s FROM %s WHERE %s = ?", ViewChannel.COL_CHANNEL_ID, ViewChannel.TAB_NAME, ViewChannel.COL_VIEW_ID);
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[] { String.valueOf(viewId) });
				while (cursor.moveToNext()) {
					channelIdList.add(cursor.getInt(cursor.getColumnIndex(ViewChannel.COL_CHANNEL_ID)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return channelIdList;
	}

	/**
	 * 插入ViewChannels
	 * @param viewId
	 * @param list
	 */
	public void insertChannelsByViewid(int viewId, List<ViewChannel> list) {
		synchronized (DBHelper.instance()) {
			String sql = String.format("INSERT INTO %s(%s,%s,%s,%s,%s) VALUES(?,?,?,?,?)", ViewChannel.TAB_NAME, ViewChannel.COL_CHANNEL_ID,
					ViewChannel.COL_DEVICE_ID, ViewChannel.COL_WINDOW_NUM, ViewChannel.COL_STREAM, ViewChannel.COL_VIEW_ID);
			// The transaction is begun outside the try, and endTransaction in finally commits only
			// if setTransactionSuccessful was reached. For example, if the second of three inserts
			// throws, the catch skips that call and all three are rolled back.
			DBHelper.instance().getDatabase().beginTransaction();
			SQLiteStatement statement = null;
			try {
				// One compiled statement is reused; each round of bindLong replaces the previous
				// row's values before executeInsert.
				statement = DBHelper.instance().getDatabase().compileStatement(sql);
				// An empty list commits an empty transaction. A null list throws here, and the
				// error is caught and rolled back like any other.
				int count = list.size();
				for (int i = 0; i < count; i++) {
					ViewChannel channel = list.get(i);
					statement.bindLong(1, channel.getChannelId());
					statement.bindLong(2, channel.getDeviceId());
					statement.bindLong(3, channel.getWindowNum());
					statement.bindLong(4, channel.getStream());
					// Every row gets the viewId argument, whatever each channel's own viewId field
					// holds.
					statement.bindLong(5, viewId);
					statement.executeInsert();
				}
				// The statement is closed in the finally block, also when an insert throws.
				DBHelper.instance().getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (statement != null) {
					statement.close();
				}
				DBHelper.instance().getDatabase().endTransaction();
			}
		}
	}

	/**
	 * 插入单个ViewChannel
	 * @param viewId
	 * @param channel
	 */
	public void insertChannelByViewid(int viewId, ViewChannel channel) {
		// Wrapping the channel in a list sends it through the same transactional insert path.
		List<ViewChannel> list = new ArrayList<ViewChannel>();
		list.add(channel);
		insertChannelsByViewid(viewId, list);
	}

	/**
	 * 根据Id删除Channel
	 * @param id
	 */
	public void deleteChannelById(int id) {
		synchronized (DBHelper.instance()) {
			// Unlike the queries, this catches no exceptions, and the count of deleted rows is not
			// returned.
			DBHelper.instance().getDatabase().delete(ViewChannel.TAB_NAME, ViewChannel.COL_ID + "=?", new String[] { id + "" });
		}
	}

	/**
	 * 根据设备Id删除Channel
	 * @param deviceId
	 */
	public void deleteChannelByDeviceId(int deviceId) {
		synchronized (DBHelper.instance()) {
			// Removes this device's channels from every view at once.
			DBHelper.instance().getDatabase().delete(ViewChannel.TAB_NAME, ViewChannel.COL_DEVICE_ID + "=?", new String[] { deviceId + "" });
		}
	}

	/**
	 * 根据画面Id删除Channel
	 * @param viewId
	 */
	public void deleteChannelsByViewid(int viewId) {
		synchronized (DBHelper.instance()) {
			// Removes all channels of one view; the view's own row is not touched here.
			DBHelper.instance().getDatabase().delete(ViewChannel.TAB_NAME, ViewChannel.COL_VIEW_ID + "=?", new String[] { viewId + "" });
		}
	}
}
