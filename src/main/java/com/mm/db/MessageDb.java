/*
 * Stores alarm messages in the messages table and reads them back as Messages objects, through one
 * shared instance obtained from getInstance. Every method locks on the DBHelper singleton, so
 * reads and writes here serialize with other code that takes the same lock. Booleans are written
 * as 1 or 0 and read back as nonzero tests. Rows are keyed by an id column that insertMessage does
 * not set, and updates and single-row lookups go through that id. Reads catch their exceptions and
 * return whatever was built before the failure.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDb {

    private static MessageDb instance;

    /**
     * Lazily creates the single instance; static synchronized stops two threads from each creating
     * one on first use.
     */
    public static synchronized MessageDb getInstance() {
        if (instance == null) {
            instance = new MessageDb();
        }
        return instance;
    }

    public void insertMessage(Messages message) {
        synchronized (DBHelper.instance()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("sn", message.getDeviceSN());
            contentValues.put("devicename", message.getDeviceName());
            contentValues.put("uid", message.getUid());
            contentValues.put("channelnum", message.getChannelNum());
            contentValues.put("alarmtype", message.getAlarmType());
            contentValues.put("alarmtime", message.getAlarmTime());
            // Stored as 1 or 0, and the readers treat any nonzero value as true, so both flags
            // round-trip as booleans.
            contentValues.put("checked", message.getChecked() ? 1 : 0);
            contentValues.put("alarmenable", message.isAlarmEnable() ? 1 : 0);
            contentValues.put("means", message.getMeans());
            contentValues.put("areano", message.getAreaNo());
            contentValues.put("zoneno", message.getZoneNo());

            // insert returns the new row id, or -1 if the write failed; the value is only logged
            // and not returned, so the caller gets no result either way.
            long ll = DBHelper.instance().getDatabase().insert("messages",
                    "", contentValues);
            LogUtil.i("info", "ll="+ll);
        }
    }

    public void markChecked(Messages message) {
        synchronized (DBHelper.instance()) {
            ContentValues contentValues = new ContentValues();
            // Only the checked column changes, and only in the row whose id equals
            // message.getId(); if no row has that id, nothing is updated.
            contentValues.put("checked", message.getChecked());
            DBHelper.instance().getDatabase().update("messages", contentValues,
                    "id=?", new String[]{String.valueOf(message.getId())});
        }
    }

    public List<Messages> getMessagesBySn(String sn) {
        synchronized (DBHelper.instance()) {
            Cursor c = null;
            List<Messages> alarmList = new ArrayList<Messages>();
            try {
                // Rows come back in descending id order, so the returned list starts with the
                // highest id for this serial.
                String sql = "SELECT * FROM messages WHERE sn = ? ORDER BY id DESC";
                c = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{sn});

                while (c.moveToNext()) {
                    Messages message = new Messages();
                    // Columns are found by name, so this mapping does not depend on the order of
                    // columns in the table.
                    message.setId(c.getInt(c.getColumnIndex("id")));
                    message.setDeviceSN(c.getString(c.getColumnIndex("sn")));
                    message.setDeviceName(c.getString(c.getColumnIndex("devicename")));
                    message.setUid(c.getString(c.getColumnIndex("uid")));
                    message.setChannelNum(c.getInt(c.getColumnIndex("channelnum")));
                    message.setAlarmType(c.getString(c.getColumnIndex("alarmtype")));
                    message.setAlarmTime(c.getString(c.getColumnIndex("alarmtime")));
                    message.setChecked(c.getInt(c.getColumnIndex("checked")) != 0);
                    message.setAlarmEnable(c.getInt(c.getColumnIndex("alarmenable")) != 0);
                    message.setMeans(c.getString(c.getColumnIndex("means")));
                    message.setAreaNo(c.getInt(c.getColumnIndex("areano")));
                    message.setZoneNo(c.getInt(c.getColumnIndex("zoneno")));
                    alarmList.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return alarmList;
        }
    }

    // Returns an empty Messages object when no row matches
    public Messages getMessageById(int id) {
        synchronized (DBHelper.instance()) {
            Messages message = new Messages();
            Cursor c = null;
            try {
                String sql = "select * from messages where id = ?";
                c = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{id + ""});
                // Every matching row is copied into the same object, so if several rows matched,
                // the last one read would win; with no match the fields keep the defaults of a new
                // Messages.
                while (c.moveToNext()) {
                    message.setId(c.getInt(c.getColumnIndex("id")));
                    message.setDeviceSN(c.getString(c.getColumnIndex("sn")));
                    message.setDeviceName(c.getString(c.getColumnIndex("devicename")));
                    message.setUid(c.getString(c.getColumnIndex("uid")));
                    message.setChannelNum(c.getInt(c.getColumnIndex("channelnum")));
                    message.setAlarmType(c.getString(c.getColumnIndex("alarmtype")));
                    message.setAlarmTime(c.getString(c.getColumnIndex("alarmtime")));
                    message.setChecked(c.getInt(c.getColumnIndex("checked")) != 0);
                    message.setAlarmEnable(c.getInt(c.getColumnIndex("alarmenable")) != 0);
                    message.setMeans(c.getString(c.getColumnIndex("means")));
                    message.setAreaNo(c.getInt(c.getColumnIndex("areano")));
                    message.setZoneNo(c.getInt(c.getColumnIndex("zoneno")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return message;
        }
    }

    public void deleteBySn(String sn) {
        synchronized (DBHelper.instance()) {
            // Removes every message of the device across all channels.
            DBHelper.instance().getDatabase().delete("messages",
                    "sn = ?", new String[]{sn});
        }
    }

    public void deleteBySnAndChannel(String sn, int channel) {
        synchronized (DBHelper.instance()) {
            // Narrower than deleteBySn: only rows for this serial whose channelnum equals the
            // given channel are removed, with the number passed as a string argument.
            DBHelper.instance().getDatabase().delete("messages",
                    "sn=? and channelnum =?",
                    new String[]{sn, String.valueOf(channel)});
        }
    }
}
