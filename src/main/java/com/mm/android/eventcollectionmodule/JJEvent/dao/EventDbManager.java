/*
 * A process-wide single entry point for event storage that hands each call to one EventBeanDao.
 * The DAO is built from AppContextProvider's context when the manager is first requested. The only
 * logic of its own is the expiry cutoff in deleteExpired.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.accounts.AccountManager;

import com.mm.android.eventcollectionmodule.JJEvent.AppContextProvider;
import com.mm.android.eventcollectionmodule.JJEvent.EventConfig;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.util.List;

public class EventDbManager {

    private static volatile EventDbManager instance;
    private EventBeanDao eventBeanDao;

    public static EventDbManager getInstance() {
        if (instance == null) {
            // This is double-checked locking on the volatile instance, with AccountManager.class
            // as the lock object. Only one manager, and so one DAO, is ever built.
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new EventDbManager();
                }
            }
        }
        return instance;
    }

    private EventDbManager() {
        eventBeanDao = new EventBeanDao(AppContextProvider.getContext());
    }

    /**
     * 根据分组查询
     */
    public List<EventBean> queryByGroupType(long limit, String groupType){
        return eventBeanDao.queryByGroupType(limit, groupType);
    }

    /**
     * 删除传进来的eventBean对应的数据
     */
    public void deleteEvents(List<EventBean> events) {
        eventBeanDao.deleteByIds(events);
    }

    public boolean saveEvent(EventBean eventBean) {
        return eventBeanDao.saveEvent(eventBean);
    }

    /**
     * 把过期数据删除
     */
    public void deleteExpired() {
        // The cutoff is the current time in milliseconds minus EXPIRE_DURATION. With a current
        // time of 1000000 and a duration of 100000, rows with time below "900000" are deleted.
        String time = String.valueOf(System.currentTimeMillis() - EventConfig.EXPIRE_DURATION);
        eventBeanDao.deleteBefore(time);
    }

}
