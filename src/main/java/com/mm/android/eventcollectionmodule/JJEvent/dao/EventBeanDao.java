/*
 * Reads and writes the EventBean table through ORMLite. It fetches a batch of one group in id
 * order, deletes rows older than a time value or with listed ids, and inserts single events. The
 * constructor looks up the database helper by dbName, and every method gets a fresh Dao from it
 * through getDao. Each SQLException is printed and swallowed, so callers see an empty list, false
 * or no effect instead of an exception. An insert that fails on a missing column rebuilds the
 * table and tries once more.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.EventDbProvider;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.EventLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 1.对EventBean 表的操作
 */

class EventBeanDao extends BaseDao<EventBean> {
    public EventBeanDao(Context context) {
        super(context);
        // getDao and the table rebuild in saveEvent both dereference dbHelper, so it must be set
        // here before any query runs.
        dbHelper = EventDbProvider.getHelper(dbName);
    }

    @Override
    public Dao<EventBean, Integer> getDao() throws SQLException {
        return dbHelper.getDao(EventBean.class);
    }

    /**
     * 根据分组查询
     */
    public List<EventBean> queryByGroupType(long limit, String groupType) {
        try {
            //根据id从小到大排序
            QueryBuilder<EventBean, Integer> queryBuilder = getDao().queryBuilder();
            // Sorting by id ascending before the limit makes the batch the lowest ids of the
            // group. With limit 50 and 120 matching rows, ids 1 to 50 of that group come back.
            queryBuilder.orderBy("id", true).limit(limit).where().eq("groupType", groupType);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed query looks the same to the caller as a group with no rows.
        return new ArrayList<>();
    }

    /**
     * 删除指定时间之前的的数据
     */
    public void deleteBefore(String time) {
        try {
            DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
            // Rows whose time column is less than the given value are removed.
            // EventDbManager.deleteExpired passes a millisecond count as a decimal string.
            deleteBuilder.where().lt("time", time);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the first create succeeds. Every path through the catch block,
     * including a successful retry after the rebuild, ends at return false.
     */
    public boolean saveEvent(EventBean eventBean) {
        try {
            getDao().create(eventBean);
            EventLogger.debug("JJEvent-->", "save to db success-->" + eventBean.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            // A missing column means the table schema no longer matches EventBean. Dropping it
            // loses every stored event before the retry. SQLite's message is in the innermost
            // cause, under ORMLite's wrappers.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            // String.valueOf turns a null message into the text "null", so a cause without a
            // message cannot throw here.
            if (String.valueOf(cause.getMessage()).contains("no column named")) {
                try {
                    // The third argument tells ORMLite to ignore errors while dropping, so the
                    // createTable call still runs if the drop fails.
                    TableUtils.dropTable(dbHelper.getConnectionSource(), EventBean.class, true);
                    TableUtils.createTable(dbHelper.getConnectionSource(), EventBean.class);
                    EventLogger.debug("JJEvent-->", "has no column named,so dropTable");
                    getDao().create(eventBean);
                    EventLogger.debug("JJEvent-->", "reload : save to db success-->");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    public void deleteByIds(List<EventBean> events) {
        // A null or empty list returns before any SQL is built, so no delete runs with an empty IN
        // clause.
        if (events == null || events.size() == 0) {
            return;
        }
        try {
            ArrayList<Long> ids = new ArrayList<>();
            for (EventBean bean : events) {
                // Only the ids are used. Beans whose rows are already gone just match nothing.
                ids.add(bean.getId());
            }
            DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().in("id", ids);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
