/*
 * Generic base for the module's ORMLite DAOs. The constructor fetches the shared database helper
 * from the app provider. Each subclass supplies getDao for its entity table, so insert, save,
 * findAll and clearTable work on that table. SQLExceptions become -1, an empty list, or a printed
 * trace.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.cloud2.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本的数据库操作
 */
public abstract class BaseDao<T> {
    protected Context mContext;
    protected OrmLiteSqliteOpenHelper mDBHelper;

    public BaseDao(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }
        // The application context is kept, so a DAO built from an Activity does not keep that
        // Activity alive.
        mContext = context.getApplicationContext();
        mDBHelper = ProviderFactory.getAppProvider().getDatabaseHelper(mContext);
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

    /**
     * 插入一条数据，失败返回-1
     */
    public int insert(T entity) {
        try {
            // ORMLite's create returns the number of rows created. Only SQLException maps to -1;
            // other runtime exceptions reach the caller.
            return getDao().create(entity);
        } catch (SQLException ex) {
            return -1;
        }
    }

    /**
     * 存储一个对象操作
     * 如果记录不存在，那么保存新的值，否则就更新原来的值
     */
    public void save(T entity) {

        try {
            // createOrUpdate chooses between insert and update based on the entity's id field.
            getDao().createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部数据
     */
    public List<T> findAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    /**
     * 清空数据表
     */
    public void clearTable(Class<T> clazz) {
        try {
            // This goes through the connection source rather than getDao, so clazz must be this
            // DAO's entity type for the call to clear the matching table.
            TableUtils.clearTable(mDBHelper.getConnectionSource(), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
