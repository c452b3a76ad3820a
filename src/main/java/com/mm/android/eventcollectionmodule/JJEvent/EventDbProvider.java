/*
 * Hands out one OrmLite open helper per database name, cached for the life of the process, whose
 * schema is only the EventBean table. getHelper needs AppContextProvider to be built first,
 * because the helper is made with its context.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the event database, one helper per database name, with the EventBean table.
 */
public class EventDbProvider {

    private static final int DB_VERSION = 1;
    /**
     * Guarded by getHelper being synchronized; helpers are never removed or closed here.
     */
    private static final Map<String, Helper> helpers = new HashMap<>();

    private EventDbProvider() {
    }

    public static synchronized OrmLiteSqliteOpenHelper getHelper(String dbName) {
        Helper helper = helpers.get(dbName);
        if (helper == null) {
            helper = new Helper(AppContextProvider.getContext(), dbName);
            helpers.put(dbName, helper);
        }
        return helper;
    }

    static class Helper extends OrmLiteSqliteOpenHelper {

        Helper(Context context, String dbName) {
            super(context, dbName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, EventBean.class);
            } catch (SQLException e) {
                EventLogger.error("JJEvent-->", "create table failed: " + e.getMessage());
                // Rethrown as the unchecked SQLException, so database creation fails instead of
                // opening a database without the event table.
                throw new android.database.SQLException("create table failed", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // Any version change drops the table together with its unsent events (a missing
                // table is ignored) and then recreates it; a failed drop is only logged before
                // onCreate runs.
                TableUtils.dropTable(connectionSource, EventBean.class, true);
            } catch (SQLException e) {
                EventLogger.error("JJEvent-->", "drop table failed: " + e.getMessage());
            }
            onCreate(database, connectionSource);
        }
    }
}
