package com.mm.db;

import android.content.ContentValues;

import com.mm.android.mobilecommon.mm.db.DBHelper;

public class DeviceStrategyDb {

    private static DeviceStrategyDb instance;

    public static synchronized DeviceStrategyDb getInstance() {
        if (instance == null) {
            instance = new DeviceStrategyDb();
        }
        return instance;
    }

    public boolean saveStrategy(String sn, int strategy) {
        synchronized (DBHelper.instance()) {
            ContentValues cv = new ContentValues();
            cv.put("sn", sn);
            cv.put("strategy", strategy);
            // replace() deletes any row that conflicts on a unique key before inserting, so saving
            // a strategy for an existing serial overwrites it. The result is false if the write
            // fails.
            return DBHelper.instance().getDatabase().replace("devicestrategy", "", cv) != -1;
        }
    }
}
