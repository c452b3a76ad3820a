/*
 * Stores favorite views as rows of the view table (id, name, viewtype, windowcount) and maps each
 * row into a FavoriteView, with lookups by id, by type or for all rows, plus insert, update and
 * several kinds of delete. Every method except volidateGroupName and restorePadFavData holds the
 * DBHelper.instance() monitor for its whole body, so those calls run one at a time on that shared
 * lock. Deleting a view also removes its channel links through ViewChannelManager.
 * restorePadFavData copies type-0 views and their channel ids into groups through GroupManager on
 * a new thread.
 */
package com.mm.android.mobilecommon.mm.db.pad;

import android.content.Context;
import android.database.Cursor;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

public class ViewManager {
    
    private static ViewManager mViewManager;
    
    /**
     * Lazily creates the single shared instance; because the static method is synchronized,
     * concurrent first calls still build only one object.
     */
    public synchronized static ViewManager instance() {
        if (null == mViewManager) {
            mViewManager = new ViewManager();
            
        }
        return mViewManager;
    }
    
    /**
     * 根据viewid查询 view
     */
    public FavoriteView getViewById(int viewid) {
        // Rows are read under the DBHelper monitor. If more than one row matched the id, the loop
        // overwrites the result and the last row wins. Returns null when nothing matches, or when
        // the query or a column read throws, since the exception is only printed.
        synchronized (DBHelper.instance()) {
            FavoriteView favorite = null;
            Cursor c = null;
            try {
                c = DBHelper
                    .instance()
                    .getDatabase()
                    .rawQuery("SELECT * FROM view where "
                                      + "id"
                                      + " = ?",new String[]{String.valueOf(viewid)});
                while (c.moveToNext()) {
                    favorite = new FavoriteView();
                    favorite.setId(c.getInt(c
                                                .getColumnIndex("id")));
                    favorite.setName(c.getString(c
                                                         .getColumnIndex("name")));
                    favorite.setViewType(c.getInt(c
                                                          .getColumnIndex("viewtype")));
                    favorite.setWinowdCount(c.getInt(c
                                                         .getColumnIndex("windowcount")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed whether or not reading failed; c stays null only when
                // rawQuery itself threw.
                if (c != null) {
                    c.close();
                }
            }
            return favorite;
        }
    }
    
    /**
     * 根据viewtype 标记查询views
     * 
     * @param viewType
     * @return
     */
    public List<FavoriteView> getViewsByType(int viewType) {
        synchronized (DBHelper.instance()) {
            // The list starts empty, so the result is an empty list rather than null when no row
            // has this viewtype or the query fails; rows read before a failure stay in the list.
            List<FavoriteView> lstFavorite = new ArrayList<FavoriteView>();
            Cursor c = null;
            try {
                c = DBHelper
                    .instance()
                    .getDatabase()
                    .rawQuery("SELECT * FROM view where "
                                      + "viewtype" + " = ?",
                              new String[] { String.valueOf(viewType) });
                while (c.moveToNext()) {
                    FavoriteView favorite = new FavoriteView();
                    favorite.setId(c.getInt(c
                                                .getColumnIndex("id")));
                    favorite.setName(c.getString(c
                                                         .getColumnIndex("name")));
                    favorite.setViewType(c.getInt(c
                                                          .getColumnIndex("viewtype")));
                    favorite.setWinowdCount(c.getInt(c
                                                         .getColumnIndex("windowcount")));
                    lstFavorite.add(favorite);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return lstFavorite;
        }
    }
    
    /**
     * 获取所有视图
     * 
     * @return
     */
    public List<FavoriteView> getAllViews() {
        synchronized (DBHelper.instance()) {
            List<FavoriteView> lstFavorite = new ArrayList<FavoriteView>();
            Cursor c = null;
            try {
                // No filter is applied, so every row of the view table is mapped, in cursor order.
                c = DBHelper.instance().getDatabase()
                    .rawQuery("SELECT * FROM view", null);
                while (c.moveToNext()) {
                    FavoriteView favorite = new FavoriteView();
                    favorite.setId(c.getInt(c
                                                .getColumnIndex("id")));
                    favorite.setName(c.getString(c
                                                         .getColumnIndex("name")));
                    favorite.setViewType(c.getInt(c
                                                          .getColumnIndex("viewtype")));
                    favorite.setWinowdCount(c.getInt(c
                                                         .getColumnIndex("windowcount")));
                    lstFavorite.add(favorite);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return lstFavorite;
        }
    }
    
    /**
     * 增加视图记录
     * 
     * @param view
     * @return
     */
    public boolean addView(FavoriteView view) {
        synchronized (DBHelper.instance()) {
            // The id column is not written, so the table supplies it, and the new id is not read
            // back. The method returns true whenever execSQL does not throw, since no exception is
            // caught here.
            String strSql = String
                .format("INSERT INTO view (%s,%s,%s) VALUES(?,?,?)",
                        "name",
                        "viewtype",
                        "windowcount");
            DBHelper
                .instance()
                .getDatabase()
                .execSQL(
                         strSql,
                         new Object[] { view.getName(),
                                 view.getViewType(), view.getWinowdCount() });
            return true;
        }
    }
    
    /**
     * 更新视图记录
     * 
     * @param view
     * @return
     */
    public boolean updateView(FavoriteView view) {
        synchronized (DBHelper.instance()) {
            String strSql = String.format(
                                          "UPDATE view SET %s=?, %s=?, %s=? where %s=?",
                                          "name",
                                          "viewtype",
                                          "windowcount",
                                          "id");
            // The row is matched on view.getId(), so an id with no row changes nothing and still
            // returns true.
            DBHelper
                .instance()
                .getDatabase()
                .execSQL(
                         strSql,
                         new Object[] { view.getName(),
                                 view.getViewType(), view.getWinowdCount(),
                                 view.getId() });
            return true;
        }
    }
    
    /**
     * 删除视图记录，及视图里所有通道
    * @param viewId
    * @return
     */
    public boolean delViewById(int viewId) {
        synchronized (DBHelper.instance()) {
            String strSql = String.format("DELETE FROM %s where %s=?",
                                          "view",
                                          "id");
            // The view row is removed before its channel links, and ViewChannelManager is called
            // while this thread still holds the DBHelper monitor. For example, delViewById(5)
            // deletes view 5 and then calls deleteChannelsByViewid(5).
            DBHelper.instance().getDatabase()
                .execSQL(strSql, new String[] { String.valueOf(viewId) });
            
            //删除视图下面所有通道
            ViewChannelManager.instance().deleteChannelsByViewid(viewId);
            
            return true;
        }
    }
    
    /**
     * 删除空视图，及视图里所有通道
     * 
     * @return
     */
    public boolean delEmptyView() {
        synchronized (DBHelper.instance()) {
            Cursor c = null;
            try {
                // Only rows with viewtype 1 or 2 are checked, so type-0 views are kept even when
                // they have no channels.
                c = DBHelper
                    .instance()
                    .getDatabase()
                    .rawQuery("SELECT id FROM view where viewtype = 1 or viewtype = 2",
                              null);
                while (c.moveToNext()) {
                    int viewId = c.getInt(0);
                    
                    //如果下面没有绑定通道，则删除此视图
                    if (ViewChannelManager.instance()
                        .getChannelsByViewId(viewId).size() == 0) {
                        // delViewById locks the same DBHelper object again; Java monitors are
                        // reentrant, so this thread does not block itself. For example, with views
                        // 3 and 5 of type 1, where 5 has no channels, only view 3 remains.
                        delViewById(viewId);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in the query, the channel lookup or a delete yields false; true means
                // the whole scan finished.
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            
        }
    }
    
    /**
     * 删除某种类型的视图
     * 
     * @param viewType
     * @return
     */
    public boolean delViewByType(int viewType) {
        synchronized (DBHelper.instance()) {
            // Ids are collected before the DELETE because the channel cleanup needs each id, and
            // the query would find nothing once the rows are gone. For example, delViewByType(2)
            // with views 4 and 7 deletes both rows, then the channels of 4 and then those of 7.
            List<FavoriteView> views = getViewsByType(viewType);
            String strSql = String.format("DELETE FROM %s where %s=?",
                                          "view",
                                          "viewtype");
            DBHelper.instance().getDatabase()
                .execSQL(strSql, new String[] { String.valueOf(viewType) });
            
            //删除视图下面所有通道
            for (FavoriteView view : views) {
                ViewChannelManager.instance().deleteChannelsByViewid(
                                                                     view.getId());
            }
            
            return true;
        }
    }
    
    /**
     * 判断视图名称是否重复，true 表示不重复
     * 
     * @param viewName
     * @return
     */
    public boolean volidateGroupName(String viewName, int viewType) {
        // Counts rows with the same name and type and returns true only when there are none. For
        // example, "Home" with type 0 and one matching row gives a count of 1, so false. The same
        // name under another type is not a clash. This method does not take the DBHelper monitor.
        Cursor cursor = DBHelper
            .instance()
            .getDatabase()
            .rawQuery("SELECT id FROM view WHERE name = ? and viewType = ?",
                      new String[] { viewName, String.valueOf(viewType) });
        boolean bRet = cursor.getCount() > 0 ? false : true;
        cursor.close();
        return bRet;
    }

    public void restorePadFavData(){
        // Runs on a new thread so the caller returns at once; nothing reports when the copy ends
        // or whether it succeeded.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Only type-0 views are copied into groups.
                List<FavoriteView> favViews = getViewsByType(0);
                if (favViews == null){
                    return;
                }
                String userName = "";
                for (FavoriteView favView : favViews){

                    Context mContext = GlobalCommonProviderData.getInstance().getContext();
                    userName = GlobalCommonProviderData.getInstance().getUsername();
                    List<Integer> channels = ViewChannelManager.instance().getChannelIdsByViewId(favView.getId());

                    // A view whose name equals the localized default favorite string, ignoring
                    // case, is merged into the existing group named "Group" using that group's
                    // device type. If no such group exists, its channels are not copied. The
                    // continue keeps a new group from being created for it.
                    if (favView.getName() != null&&favView.getName().equalsIgnoreCase(mContext.getResources().getString(R.string.default_favorite))){
                        Group groupFav = GroupManager.instance().getGroupByName("Group", mContext, userName);
                        if(groupFav != null){
                            GroupManager.instance().addChannelsToGroup(groupFav, channels, mContext, groupFav.getDevType(), userName);
                        }
                        continue;
                    }
                    // Every other view becomes a new group that carries the view's name and the
                    // view's channel ids.
                    Group group = new Group();
                    group.setGroupName(favView.getName());
                    GroupManager.instance().addGroupWithChannels(group, channels, mContext, userName);

                }

            }
        }).start();
    }
}
