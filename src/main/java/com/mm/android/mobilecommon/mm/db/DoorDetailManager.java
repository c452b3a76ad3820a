/*
 * Reads and writes per-device door settings in the doordetail table, keyed by its deivceid column.
 * Each method takes the DBHelper singleton's lock and gets the connection through getDatabase, so
 * calls from different threads run one at a time on the connection DBHelper opened. The write
 * methods return true whenever the database call does not throw.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.mobilecommon.mm.bean.DoorDetail;

public class DoorDetailManager {
    /**
     * Lazily created singleton; instance() is synchronized on the class.
     */
    private static DoorDetailManager deviceManager;

    public static synchronized DoorDetailManager instance() {
        if (deviceManager == null)
            deviceManager = new DoorDetailManager();
        return deviceManager;
    }

    /**
     * Each row read overwrites doorDetail, so if a device has several rows the last one wins, and
     * no matching row gives null. Any exception is printed, and whatever was built so far,
     * possibly null, is returned.
     */
    public DoorDetail getDetailByDeviceId(int deviceId) {
        synchronized (DBHelper.instance()) {
            DoorDetail doorDetail = null;
            Cursor c = null;

            try {
                c = DBHelper.instance().getDatabase().rawQuery(
                        "SELECT * FROM doordetail where deivceid = ?",
                        new String[]{String.valueOf(deviceId)});
                while (c.moveToNext()) {
                    doorDetail = new DoorDetail();
                    doorDetail.setDeviceId(c.getInt(c.getColumnIndex("deivceid")));
                    doorDetail.setSoundonly(c.getInt(c.getColumnIndex("soundonly")));
                    doorDetail.setSubscribe(c.getInt(c.getColumnIndex("subscribe")));
                    doorDetail.setRoomno(c.getString(c.getColumnIndex("roomno")));
                    doorDetail.setShowroomno(c.getString(c.getColumnIndex("showroomno")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return doorDetail;
        }
    }

    /**
     * deivceid is not unique in the schema, so adding twice for one device stores two rows. The
     * row id from insert, -1 on failure, is ignored.
     */
    public boolean addDetail(DoorDetail doorDetail) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("deivceid", doorDetail.getDeviceId());
            values.put("soundonly", doorDetail.getSoundonly());
            values.put("subscribe", doorDetail.getSubscribe());
            values.put("roomno", doorDetail.getRoomno());
            values.put("showroomno", doorDetail.getShowroomno());
            DBHelper.instance().getDatabase()
                    .insert("doordetail", "", values);
            return true;
        }
    }

    /**
     * Removes every row for the device and returns true even when none matched.
     */
    public boolean delDetailByDeviceId(int deviceId) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance()
                    .getDatabase()
                    .delete("doordetail", "deivceid=?",
                            new String[]{String.valueOf(deviceId)});
            return true;
        }
    }

    /**
     * deivceid is not among the values, so the key stays the same. Every row for the device is
     * updated, and if there is none nothing is inserted.
     */
    public boolean updateDetail(DoorDetail doorDetail) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("soundonly", doorDetail.getSoundonly());
            values.put("subscribe", doorDetail.getSubscribe());
            values.put("roomno", doorDetail.getRoomno());
            values.put("showroomno", doorDetail.getShowroomno());
            DBHelper.instance()
                    .getDatabase()
                    .update("doordetail", values,
                            "deivceid=?",
                            new String[]{String.valueOf(doorDetail.getDeviceId())});
            return true;
        }
    }

}
