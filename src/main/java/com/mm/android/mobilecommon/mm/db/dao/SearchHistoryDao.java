/*
 * Stores, looks up, updates and deletes SearchHistory rows through an ORMLite DAO taken from the
 * shared CommonDatabaseHelper. Each getInstance call builds a new wrapper, but every wrapper gets
 * the same cached DAO from the helper. A failure never reaches the caller as an exception after
 * construction: add and update return false, queries return null, and deletes report false or
 * nothing.
 */
package com.mm.android.mobilecommon.mm.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.mm.db.SearchHistory;
import com.mm.android.mobilecommon.mm.db.ormlite.CommonDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {

	private CommonDatabaseHelper mDatabaseHelper;

	private Dao<SearchHistory, Integer> mHistoryDao;

	public SearchHistoryDao(Context context) {
		// The helper is one shared object, and its getDao caches by class, so building many
		// wrappers opens no extra DAOs.
		mDatabaseHelper = CommonDatabaseHelper.getHelper(context);
		try {
			// If getDao throws, construction fails with the cause rather than leaving a null DAO.
			mHistoryDao = mDatabaseHelper.getDao(SearchHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * A new wrapper comes back on each call, not a shared one; synchronized methods therefore only
	 * serialize calls on the same wrapper.
	 */
	public static SearchHistoryDao getInstance(Context context) {
		return new SearchHistoryDao(context);
	}

	/**
	 * 存储搜索历史信息
	 * 
	 * @param history
	 * @return false when the row could not be stored
	 */
	public synchronized boolean add(SearchHistory history) {
		try {
			mHistoryDao.create(history);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查询设备历史是否存在（type为-1时按num查询，为1时不按num查询，其它type返回null）
	 * 
	 * @param type
	 * @param deviceId
	 * @param num
	 * @param userName
	 */
	public synchronized List<SearchHistory> isExistHistoryByDeviceId(int type, int deviceId, int num, String userName) {
		// The result stays null when type is neither -1 nor 1, or when the query throws. A query
		// that matches nothing gives an empty list instead, so callers must handle both null and
		// empty.
		List<SearchHistory> histories = null;
		try {
			// Every branch also filters on the type column, so only rows stored with the same type
			// can match. For type -1 the num column is compared too.
			if (type == -1) {
				// The bound is strict: deviceId 1000001 adds the username filter, while deviceId
				// 1000000 takes the else branch and ignores userName.
				if (deviceId > 1000000) {
					// deviceId大于1000000时按用户名过滤
					histories = mHistoryDao.queryBuilder().where().eq("deviceId", deviceId).and().eq("num", num).and().eq("username", userName).and().eq("type", type).query();
				} else {
					histories = mHistoryDao.queryBuilder().where().eq("deviceId", deviceId).and().eq("num", num).and().eq("type", type).query();
				}
			} else if (type == 1) {
				if (deviceId > 1000000) {
					// deviceId大于1000000时按用户名过滤
					histories = mHistoryDao.queryBuilder().where().eq("deviceId", deviceId).and().eq("username", userName).and().eq("type", type).query();
				} else {
					histories = mHistoryDao.queryBuilder().where().eq("deviceId", deviceId).and().eq("type", type).query();
				}
			}
		} catch (SQLException e) {
		}
		return histories;

	}

	/**
	 * 查询所有搜索历史，按照时间倒序排列
	 */
	public synchronized List<SearchHistory> queryAllHistoryOrderByTime() {
		List<SearchHistory> histories = null;
		try {
			// Passing false to orderBy sorts descending, so the newest time comes first. Any
			// SQLException leaves the result null.
			histories = mHistoryDao.queryBuilder().orderBy("time", false).query();
		} catch (SQLException e) {
		}
		return histories;
	}

	/**
	 * 删除历史
	 * 
	 * @param id
	 * @return 是否删除成功 true删除成功
	 */
	public synchronized boolean deleteHistoryById(int id) {
		boolean isDelete = false;
		try {
			// deleteById returns the number of rows removed, so an id with no row gives 0 and
			// false, the same as a failed delete.
			int returnNum = mHistoryDao.deleteById(id);
			if (returnNum > 0) {
				isDelete = true;
			}
		} catch (SQLException e) {
		}
		return isDelete;
	}

	/**
	 * 根据用户名查询所有搜索历史，按照时间倒序排列
	 * 
	 * @param username
	 */
	public synchronized List<SearchHistory> queryAllHistoryWithUserName(String username) {
		List<SearchHistory> histories = null;
		try {
			// Rows whose username equals the argument and rows whose username is the empty string
			// are both returned, newest first.
			histories = mHistoryDao.queryBuilder().orderBy("time", false).where().eq("username", username).or().eq("username", "").query();
		} catch (SQLException e) {
		}
		return histories;
	}

	/**
	 * 更新历史
	 * 
	 * @param history
	 * @return false when the row could not be updated
	 */
	public synchronized boolean update(SearchHistory history) {
		try {
			// The count of updated rows is ignored, so true is returned even when no stored row
			// matched the object's id.
			mHistoryDao.update(history);
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * 删除所有搜索历史
	 */
	public synchronized void deleteAllHistory() {
		try {
			if (mHistoryDao != null) {
				// clearTable deletes every row but keeps the table, so later add calls still work.
				TableUtils.clearTable(mHistoryDao.getConnectionSource(), SearchHistory.class);
			}
		} catch (SQLException e) {
		}
	}

}
