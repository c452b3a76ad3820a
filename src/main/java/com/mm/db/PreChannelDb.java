/*
 * Persists saved channel groups of two kinds, door or ordinary, each in its own table chosen by a
 * boolean flag. A group is stored as its split value plus its channel ids joined by commas in the
 * memorymsg column. On read the text is parsed back, and ids that ChannelManager does not return a
 * channel for are dropped. Writes are either a plain insert or an update of every row, and all
 * work holds the DBHelper lock.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class PreChannelDb {

    /**
     * Chosen whenever the door flag is true; preChannelTable is used otherwise.
     */
    public static String preDoorTable = "preDoorChannels";
    public static String preChannelTable = "prechannels";

    private static PreChannelDb instance;

    public static synchronized PreChannelDb getInstance() {
        if (instance == null) {
            instance = new PreChannelDb();
        }
        return instance;
    }

    // Returns the group from the last row of the table, or null if the table is empty
    public ChannelGroup queryGroups(boolean door) {
        synchronized (DBHelper.instance()) {
            ChannelGroup group = null;
            String sql = "SELECT * FROM " + (door ? preDoorTable : preChannelTable);
            Cursor c = null;
            try {
                // With no rows the loop never runs and group stays null; an exception leaves the
                // last group built before it.
                c = DBHelper.instance().getDatabase().rawQuery(sql, null);
                while (c.moveToNext()) {
                    group = new ChannelGroup();
                    // Reads by position: column 1 must hold split and column 2 the id text, so
                    // this depends on the table's column order.
                    group.setSplit(c.getInt(1));
                    group.setChannels(parseChannelIds(c.getString(2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return group;
        }
    }

    public boolean insertGroup(ChannelGroup group, boolean door) {
        synchronized (DBHelper.instance()) {
            try {
                String table = door ? PreChannelDb.preDoorTable : PreChannelDb.preChannelTable;
                ContentValues cv = new ContentValues();
                cv.put("split", group.getSplit());
                cv.put("memorymsg", group.getChannelsText());
                // true is returned whenever insert throws nothing; the row id it returns is not
                // inspected.
                DBHelper.instance().getDatabase().insert(table, "", cv);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    // Updates every row of the table (no where clause)
    public boolean updateGroup(ChannelGroup group, boolean door) {
        synchronized (DBHelper.instance()) {
            try {
                String table = door ? PreChannelDb.preDoorTable : PreChannelDb.preChannelTable;
                ContentValues cv = new ContentValues();
                cv.put("split", group.getSplit());
                cv.put("memorymsg", group.getChannelsText());
                // If the table has no rows, nothing is written and true is still returned, so a
                // group must be inserted before it can be updated.
                DBHelper.instance().getDatabase().update(table, cv, "", null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    // Parses a comma separated id list, keeping only ids of known channels
    private List<Integer> parseChannelIds(String channels) {
        // Takes the DBHelper lock again even though queryGroups already holds it when calling
        // here; Java monitors are reentrant, so this does not block.
        synchronized (DBHelper.instance()) {
            List<Integer> channelids = new ArrayList<Integer>();
            // Null or empty text gives an empty list.
            if (TextUtils.isEmpty(channels)) {
                return channelids;
            }
            String[] ids = channels.split(",");
            for (int i = 0; i < ids.length; ++i) {
                // Each piece is trimmed before parsing, so "3, 7" gives 3 and 7; a non-numeric
                // piece throws NumberFormatException, which queryGroups catches.
                Integer id = Integer.parseInt(ids[i].trim());
                if (ChannelManager.instance().getChannelByID(id) != null) {
                    channelids.add(id);
                }
            }
            return channelids;
        }
    }
}
