/*
 * Opens the shared SQLite file through ORMLite and hands out one helper for the process. The
 * search history table is created when the file is first created. getHelper builds the helper
 * lazily and returns it on later calls. clearHelper drops it, so the next getHelper builds a new
 * helper with an empty DAO cache. getDao keeps one DAO per entity class for as long as the helper
 * lives.
 */
package com.mm.android.mobilecommon.mm.db.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CommonDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "gdmss_common.db";
	private static final int CURRENT_DB_VERSION = 1;

	private static volatile CommonDatabaseHelper instance;
	/**
	 * Each getHelper call overwrites this. Only the context given on the call that actually builds
	 * the instance is passed to the constructor.
	 */
	private static Context mContext;
	/**
	 * Maps an entity class's simple name to its DAO and is filled on the first getDao call for
	 * each class. Access goes through the synchronized getDao.
	 */
	private Map<String, Dao> mDaos = new HashMap<String, Dao>();

	public CommonDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// The table is created only here, on first creation of the database file. A failure is
			// thrown so that the file is not marked created and the next open tries again; ORMLite
			// hands it to the DAO caller as a java.sql.SQLException.
			TableUtils.createTableIfNotExists(connectionSource, SearchHistory.class);
		} catch (SQLException e) {
			throw new android.database.SQLException("Creating the search history table failed", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public synchronized static void clearHelper() {
		// This only drops the reference. The next getHelper constructs a fresh helper whose DAO
		// cache starts empty.
		instance = null;
	}

	public synchronized static CommonDatabaseHelper getHelper(Context c) {
		mContext = c;
		if (instance == null) {
			synchronized (CommonDatabaseHelper.class) {
				if (instance == null) {
					instance = new CommonDatabaseHelper(mContext, DATABASE_NAME, null, CURRENT_DB_VERSION);
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();
		if (mDaos.containsKey(className)) {
			dao = mDaos.get(className);
		}
		// A DAO is built here only when the name is absent or maps to null. The result is then
		// stored, so later calls for the same class reuse it.
		if (dao == null) {
			dao = super.getDao(clazz);
			mDaos.put(className, dao);
		}
		return dao;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void close() {
		super.close();
		for (String key : mDaos.keySet()) {
			Dao dao = mDaos.get(key);
		}
	}

}
