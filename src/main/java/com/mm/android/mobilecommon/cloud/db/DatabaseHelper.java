/*
 * Keeps one shared OrmLite SQLite helper per process, whose database file is named after the user
 * given when it is first created. The helper creates the device, channel, preview and
 * alarm-message tables on a fresh install. On an older schema it applies stepwise migrations, one
 * for each older version. It also caches one Dao per entity class, so the DAO classes that call
 * getHelper and getDao all share one connection and one set of DAO objects.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade has steps for databases at versions 1
     * to 4, so raising this needs a new step there.
     */
    private static final int CURRENT_DB_VERSION = 5;
    
    private static volatile DatabaseHelper instance;
    /**
     * Replaced on every getHelper call and read only by onUpgrade, which needs a Context to open
     * DeviceDao.
     */
    private static Context mContext;
    /**
     * Keyed by the entity's simple class name, so two entity classes with the same simple name
     * would share one entry.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();  
	
	/**
	 * The username only matters when no instance exists: "user1" opens "user1.db". Later calls
	 * with any other username return that same helper until clearHelper is called. The method is
	 * already synchronized, so the inner lock adds no extra exclusion.
	 */
	public static synchronized DatabaseHelper getHelper(Context context, String username) {  
    	mContext = context;
        if (instance == null) {  
            synchronized (DatabaseHelper.class) {  
                if (instance == null)  
                    instance = new DatabaseHelper(context, username + ".db",CURRENT_DB_VERSION);

            }  
        }  
        
        return instance;  
    }  
	
	/**
	 * Only drops the reference and does not close the helper. The next getHelper call builds a new
	 * helper, which lets a different user's file be opened.
	 */
	public static synchronized void clearHelper() {
		instance = null;
	}

	public DatabaseHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Creates all seven tables in one pass. Any exception is swallowed, so every table after a
		// failing one is left uncreated.
		try {
			TableUtils.createTableIfNotExists(connectionSource, DeviceEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, MemoryPreviewEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, MemoryDoorPreviewEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelAlarmMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, ApAlarmMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelLatestMessage.class);
		} catch (Exception e) {
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The checks are separate ifs rather than else-if, so migrations add up. A database at
		// version 1 runs all four steps, while one at version 3 runs only the column step and the
		// door-preview table step.
		if (oldVersion == 1) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, ChannelAlarmMessage.class);
				TableUtils.createTableIfNotExists(connectionSource, ApAlarmMessage.class);
				TableUtils.createTableIfNotExists(connectionSource, ChannelLatestMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVersion <= 2) {
			// Device rows are re-encrypted only when a login password is held. The step uses the
			// Context from the latest getHelper call and the current username.
			if(!TextUtils.isEmpty(GlobalCommonProviderData.getInstance().getLoginPassword())) {
				DeviceDao.getInstance(mContext,GlobalCommonProviderData.getInstance().getUsername()).updateAllOldDeviceEnCrypt();
			}
		}

		if (oldVersion <= 3) {
			try {
				// Existing channel rows get previewStream 3 and playbackStream 2 from the column
				// defaults.
				getDao(ChannelEntity.class).executeRawNoArgs("alter table CloudChannels add previewStream integer default 3");
				getDao(ChannelEntity.class).executeRawNoArgs("alter table CloudChannels add playbackStream integer default 2");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVersion <= 4) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, MemoryDoorPreviewEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {  
        Dao dao = null;  
        String className = clazz.getSimpleName();  
  
        if (daos.containsKey(className)) {  
            dao = daos.get(className);  
        }  
        if (dao == null) {  
            dao = super.getDao(clazz);  
            daos.put(className, dao);  
        }  
        return dao;  
    }  
  
    @Override  
    public void close() {  
        super.close();  
  
        for (String key : daos.keySet()) {  
            Dao dao = daos.get(key);  
        }  
    }  
}
