package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Base of the event DAOs: the database name and the helper the subclass looks up by it.
 */
abstract class BaseDao<T> {

    protected static final String DB_NAME = "jjevent.db";

    protected final Context context;
    protected final String dbName = DB_NAME;
    protected OrmLiteSqliteOpenHelper dbHelper;

    BaseDao(Context context) {
        this.context = context;
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;
}
