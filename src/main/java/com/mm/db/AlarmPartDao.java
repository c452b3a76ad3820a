/*
 * Stores and reads alarm accessory records in the SQLite table alarmpart through the shared
 * DBHelper database. The modeCap column splits the rows into two groups. Ordinary parts have
 * DEFAULTCAP or a null modeCap and are written from AlarmPart objects. Gateway entries have
 * CAMERACAP or USBCAP and are written from GatewayInfo objects. Every database access runs inside
 * a synchronized block on DBHelper.instance(), so calls from different threads run one at a time.
 * saveAlarmParts relies on query, delete and insert being called in that order, so that
 * user-edited fields survive a full refresh.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmPartDao {
    /**
     * Created lazily by getInstance and then reused, so every caller shares one object, which
     * holds no other state.
     */
    private static AlarmPartDao instance;

    public static synchronized AlarmPartDao getInstance() {
        if (instance == null) {
            instance = new AlarmPartDao();
        }
        return instance;
    }

    /**
     * 根据信号盒id 获取对应的parts数据集合
     *
     * @param alarmBoxSn 信号盒id
     */
    public List<AlarmPart> queryPartsByAlarmBoxSn(String alarmBoxSn) {
        // The lock is the DBHelper singleton itself, so it also serializes against any other code
        // that locks on that object. Java monitors are reentrant, so methods here can call each
        // other while holding it.
        synchronized (DBHelper.instance()) {
            List<AlarmPart> partList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Only ordinary parts of the box are returned: rows whose modeCap equals
                // DEFAULTCAP or is null. Camera and USB gateway rows of the same box are left out.
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND ( modeCap =? or modeCap is null)", new String[]{String.valueOf(alarmBoxSn), AlarmPart.DEFAULTCAP});
                while (cursor.moveToNext()) {
                    AlarmPart part = new AlarmPart();
                    part.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    // enable is stored as 1 or 0 by insertAlarmPart and updateAlarmPart, and any
                    // non-zero value reads back as true.
                    part.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true);
                    part.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    partList.add(part);
                }
            } catch (Exception e) {
                // If any column lookup or read throws, for example because getColumnIndex returned
                // -1, the trace is printed and the parts collected so far are returned. Callers
                // cannot tell a partial list from a complete one.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return partList;
        }
    }


    /**
     * 根据信号盒id 获取对应的parts数据集合,排除指定partType以及Camera和Usb
     *
     * @param alarmBoxSn 信号盒id
     */
    public List<AlarmPart> queryPartsExcludingTypes(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            List<AlarmPart> partList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Besides the box filter, rows are dropped when partType is 5, 3, 7, 13 or 11, or
                // when modeCap is the camera or USB capability. In SQL, a <> comparison against
                // NULL is not true, so rows whose partType or modeCap is null are excluded as
                // well.
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND partType <>? AND partType <>? AND partType <>? AND partType <>? AND partType <>? AND modeCap <>? AND modeCap <>?",
                        new String[]{String.valueOf(alarmBoxSn),
                                String.valueOf(5),
                                String.valueOf(3),
                                String.valueOf(7),
                                String.valueOf(13),
                                String.valueOf(11),
                                AlarmPart.CAMERACAP,
                                AlarmPart.USBCAP});
                while (cursor.moveToNext()) {
                    AlarmPart part = new AlarmPart();
                    part.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true);
                    part.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    partList.add(part);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return partList;
        }
    }

    /**
     * 根据配件id 获取排除Camera和Usb外对应的配件部件
     *
     * @param sn 配件sn号
     */
    public AlarmPart queryPartBySn(String sn) {
        synchronized (DBHelper.instance()) {
            AlarmPart part = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where sn =? AND (modeCap =? or modeCap is null)", new String[]{String.valueOf(sn), AlarmPart.DEFAULTCAP});
                // The query is not limited to one box. If several ordinary rows share the sn, each
                // pass replaces part, and the last row the cursor yields is the one returned.
                while (cursor.moveToNext()) {
                    part = new AlarmPart();
                    part.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true);
                    part.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            // null when no ordinary row matches or when the query throws before the first row is
            // read.
            return part;
        }
    }

    /**
     * 根据信号盒id获取对应的部件信息<b>key</b>:sn(配件串号),<b>value</b>：AlarmPart.(配件类)
     */
    public Map<String, AlarmPart> queryPartMapByAlarmBoxSn(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            Map<String, AlarmPart> partMap = new HashMap<String, AlarmPart>();
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND (modeCap =? or modeCap is null)",
                        new String[]{String.valueOf(alarmBoxSn), AlarmPart.DEFAULTCAP});
                while (cursor.moveToNext()) {
                    AlarmPart part = new AlarmPart();
                    part.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true);
                    part.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    // Keyed by the sn column, so two rows with the same sn collapse into one entry
                    // and the later row wins. A null sn is kept under the null key, which HashMap
                    // allows.
                    partMap.put(part.getSnName(), part);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }

            return partMap;
        }
    }

    /**
     * 添加配件部件
     */
    public void insertAlarmPart(AlarmPart part) {
        // The existence check counts rows with this sn and box whatever their modeCap. A camera or
        // USB row with the same sn therefore also blocks the insert, and the method returns
        // silently apart from the log line.
        if(isPartExist(part.getSnName(), part.getAlarmboxsn())){
            LogUtil.d("partlog", "insertAlarmPart isPartExist is true");
            return;
        }
        synchronized (DBHelper.instance()) {
            ContentValues cv = new ContentValues();
            cv.put(AlarmPart.COL_ALARMBOXSN, part.getAlarmboxsn());
            cv.put(AlarmPart.COL_CHANNELID, part.getChannelID());
            cv.put(AlarmPart.COL_ENABLE, part.isEnable() ? 1 : 0);
            cv.put(AlarmPart.COL_NAME, part.getName());
            cv.put(AlarmPart.COL_SN, part.getSnName());
            cv.put(AlarmPart.COL_PARTTYPE, part.getPartType());
            cv.put(AlarmPart.COL_ASS_CHANNEL_ID, part.getAssDeviceChannelId());
            cv.put(AlarmPart.COL_ASS_DEVICE_SN, part.getAssDeviceSn());
            cv.put(AlarmPart.COL_MODE_STATE, part.getModeState());
            // The part's own modeCap is ignored. Every row written here is stored as an ordinary
            // part, so the default-cap queries and deletes will find it.
            cv.put(AlarmPart.COL_MODE_CAP, AlarmPart.DEFAULTCAP);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. The value is only
            // logged, so a failed insert is not reported to the caller.
            long value = DBHelper.instance().getDatabase().insert("alarmpart", "", cv);
            LogUtil.d("partlog", "insertAlarmPart alarmpart:" + value);
        }

    }

    //添加配件部件
    public void insertGatewayPart(GatewayInfo info) {
        if(info == null){
            return;
        }
        // isPartExist runs a separate count query here only to build the log text. Its result does
        // not affect what follows.
        LogUtil.d("partlog", "insertGatewayPartInfo isPartExist:" + isPartExist(info.getSn(), info.getXvrSN()) +"--getSn:" + info.getSn() + "--getXvrSN:" + info.getXvrSN());
        // Deleting any earlier row with the same sn, box and capability before inserting gives
        // replace semantics. Calling this twice with the same info leaves one row, not two.
        delGatewayPartBySn(info.getSn(), info.getXvrSN() ,info.getCapType());
        synchronized (DBHelper.instance()) {
            ContentValues cv = new ContentValues();
            cv.put(AlarmPart.COL_ALARMBOXSN, info.getXvrSN());
            cv.put(AlarmPart.COL_NAME, info.getName());
            cv.put(AlarmPart.COL_SN, info.getSn());
            // Gateway rows fill COL_TYPE rather than COL_PARTTYPE and set no channel, enable or
            // mode-state values. Those columns get whatever defaults the table defines;
            // queryGatewayInfos reads back exactly the five columns written here.
            cv.put(AlarmPart.COL_TYPE, info.getType());
            cv.put(AlarmPart.COL_MODE_CAP, info.getCapType());
            DBHelper.instance().getDatabase().insert("alarmpart", "", cv);
        }

    }

    /**
     * Replaces all ordinary parts of one box with the given list while keeping the user-set mode
     * state, associated channel and name of parts that already existed.
     */
    public void saveAlarmParts(List<AlarmPart> partList) {
        synchronized (DBHelper.instance()) {
            // A null or empty list changes nothing. The box is taken from the first element only,
            // so every part in the list is assumed to belong to that same box.
            if (null != partList && partList.size() > 0) {
                //将设备连接后，已设置过的配件先存起来
                Map<String,AlarmPart> oldList = queryPartMapByAlarmBoxSn(partList.get(0).getAlarmboxsn());
                //保存前删除之前的数据
                delDefaultParts(partList.get(0).getAlarmboxsn());
                if (partList.size() > 0) {
                    for (AlarmPart part : partList) {
                        for (Map.Entry<String,AlarmPart> entry : oldList.entrySet()) {
                            // Old and new parts are matched by sn. For example, if the stored part
                            // with sn "A" had modeState 2 and a custom name, the incoming part "A"
                            // is given modeState 2 and that name before it is written. A part
                            // whose sn is null throws a NullPointerException here, which nothing
                            // in this method catches.
                            if (part.getSnName().equals(entry.getValue().getSnName())) {
                                part.setModeState(entry.getValue().getModeState());
                                part.setAssDeviceChannelId(entry.getValue().getAssDeviceChannelId());
                                part.setName(entry.getValue().getName());
                            }
                        }
                        // The default rows were deleted above, so insertAlarmPart's existence
                        // check can only find a camera or USB row with the same sn. A part that
                        // matches such a row is skipped.
                        insertAlarmPart(part);
                    }
                }
            }
        }
    }

    /**
     * 查询指定sn,和AlarmboxSn的配件是否存在
     */
    public boolean isPartExist(String snName, String alarmboxsn) {
        synchronized (DBHelper.instance()) {
            // count(*) always yields exactly one row, so the loop runs once and n is the number of
            // matching rows, counted across all modeCap values.
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT count(*) FROM alarmpart WHERE sn = ? AND alarmboxsn = ?", new String[]{snName, alarmboxsn});
            while (cursor.moveToNext()) {
                int n = cursor.getInt(0);
                if (n > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * 根据设备SN和配件Sn删除一条部件记录.注意:此删除方法只删除已有默认配件，摄像机和usb不删除
     *
     * @param sn         配件sn号
     * @param alarmBoxSn 所属设备sn号
     */
    public void deletePartBySn(String sn, String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            // Camera and USB rows with the same sn and box are kept. Only rows with the default or
            // a null capability are removed.
            DBHelper.instance().getDatabase().delete("alarmpart",
                    "sn= ? AND alarmboxsn= ? AND (modeCap =? or modeCap is null)", new String[]{sn, alarmBoxSn, AlarmPart.DEFAULTCAP});
        }
    }

    /**
     * 根据配件SN、AlarmBoxSn和capType删除部件记录
     *
     * @param sn         配件sn号
     * @param alarmBoxSn 所属设备sn号
     * @param capType    配件能力类型
     */
    public void delGatewayPartBySn(String sn, String alarmBoxSn,String capType) {
        synchronized (DBHelper.instance()) {
            // The capability must match exactly. Rows with a null modeCap never match, so ordinary
            // parts are not touched by this delete.
            int result = DBHelper.instance().getDatabase().delete("alarmpart",
                    "sn = ? AND alarmboxsn= ? AND modeCap =? ", new String[]{sn, alarmBoxSn,capType});
            LogUtil.d("partlog", "delGatewayPartBySn delete:"+result);
        }
    }

    /**
     * 根据信号盒sn删除Camera or Usb配件
     *
     * @param alarmBoxSn 所属信号盒sn号
     */
    public void delAllCameraAndUsbParts(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            // Removes both gateway kinds of the box in one statement, leaving its ordinary parts
            // in place. The number of deleted rows is only logged.
            int result = DBHelper.instance().getDatabase().delete("alarmpart",
                    "alarmboxsn= ? AND (modeCap =? or modeCap =?)", new String[]{alarmBoxSn, AlarmPart.CAMERACAP,AlarmPart.USBCAP});
            LogUtil.d("partlog", "delAllGatewayPartBySn delete:"+result);
        }
    }

    /**
     * 根据信号盒sn删除所有Camera配件
     *
     * @param alarmBoxSn 所属信号盒sn号
     */
    public void delAllCameraParts(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            int result = DBHelper.instance().getDatabase().delete("alarmpart",
                    "alarmboxsn= ?  AND modeCap =? ", new String[]{alarmBoxSn, AlarmPart.CAMERACAP});
            LogUtil.d("partlog", "delAllGatewayPartBySn Camera delete:"+result+"--sn:"+alarmBoxSn);
        }
    }

    /**
     * 根据信号盒sn删除所有Usb配件
     *
     * @param alarmBoxSn 所属信号盒sn号
     */
    public void delAllUsbParts(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            int result = DBHelper.instance().getDatabase().delete("alarmpart",
                    "alarmboxsn= ? AND modeCap =?", new String[]{alarmBoxSn, AlarmPart.USBCAP});
            LogUtil.d("partlog", "delAllGatewayPartBySn Usb delete:"+result+"--sn:"+alarmBoxSn);
        }
    }

    /**
     * 删除信号盒下默认能力(或能力为空)的配件
     */
    public void delDefaultParts(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            // Used by saveAlarmParts to clear the box's ordinary parts before the new list is
            // inserted. Gateway rows survive.
            DBHelper.instance().getDatabase().delete("alarmpart",
                    "alarmboxsn=? AND (modeCap =? or modeCap is null)", new String[]{alarmBoxSn, AlarmPart.DEFAULTCAP});
        }
    }


    /**
     * 更新配件部件
     */
    public void updateAlarmPart(AlarmPart part) {
        // Matches on box and sn and rewrites every other stored column. The sn and the row id are
        // left unchanged, because the sn is part of the match condition.
        synchronized (DBHelper.instance()) {
            ContentValues cv = new ContentValues();
            cv.put(AlarmPart.COL_ALARMBOXSN, part.getAlarmboxsn());
            cv.put(AlarmPart.COL_CHANNELID, part.getChannelID());
            cv.put(AlarmPart.COL_ENABLE, part.isEnable() ? 1 : 0);
            cv.put(AlarmPart.COL_NAME, part.getName());
            cv.put(AlarmPart.COL_PARTTYPE, part.getPartType());
            cv.put(AlarmPart.COL_ASS_CHANNEL_ID, part.getAssDeviceChannelId());
            cv.put(AlarmPart.COL_ASS_DEVICE_SN, part.getAssDeviceSn());
            cv.put(AlarmPart.COL_MODE_STATE, part.getModeState());
            // Every matched row is set to DEFAULTCAP, whatever capability it held before,
            // including a camera or USB row that shares the sn and box.
            cv.put(AlarmPart.COL_MODE_CAP, AlarmPart.DEFAULTCAP);
            // No row is inserted when nothing matches. Callers that need the record to exist
            // should insert it first.
            DBHelper.instance().getDatabase().update("alarmpart", cv, "alarmboxsn=? and sn=?",
                    new String[]{part.getAlarmboxsn(), part.getSnName()});
        }

    }


    /**
     * 根据信号盒sn和channelID获取对应的配件信息
     *
     * @param alarmBoxSn 信号盒序列号
     * @param channelID  配件通道号
     */
    public AlarmPart queryPartByBoxAndChannel(String alarmBoxSn, int channelID) {
        synchronized (DBHelper.instance()) {
            // Created before the query, so the method never returns null. When no row matches, or
            // the query throws, the caller gets an empty AlarmPart with default field values.
            AlarmPart part = new AlarmPart();
            String sql = "select * from %s where %s=? and %s=?";
            // Table and column names are spliced in with String.format. Locale.US keeps the
            // formatting independent of the device locale, while the box sn and channel stay bound
            // parameters.
            sql = String.format(Locale.US, sql, "alarmpart", AlarmPart.COL_ALARMBOXSN, AlarmPart.COL_CHANNELID);
            Cursor cursor = null;
            try {
                // The channel is passed as text, for example 3 becomes "3", because rawQuery binds
                // only strings. There is no modeCap filter, so gateway rows of the box can match
                // too.
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{alarmBoxSn, channelID + ""});
                // Each matching row overwrites the same object, so with several matches the fields
                // come from the last row the cursor yields.
                while (cursor.moveToNext()) {
                    part.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true);
                    part.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return part;
        }

    }

    /**
     * 根据信号盒sn和capType获取GatewayInfo信息
     */
    public List<GatewayInfo> queryGatewayInfos(String alarmBoxSn,String capType){
        synchronized (DBHelper.instance()) {
            List<GatewayInfo> gatewayInfos = new ArrayList<>();
            Cursor cursor = null;
            String findPart = "select * from alarmpart where alarmboxsn=? AND modeCap =? ";
            try {
                // capType is bound as given and compared with =, so a null capType cannot be used
                // to read ordinary parts whose modeCap is null.
                cursor = DBHelper.instance().getDatabase().rawQuery(findPart,new String[]{alarmBoxSn,capType});
                while (cursor.moveToNext()) {
                    GatewayInfo info = new GatewayInfo();
                    info.setXvrSN(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    info.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    info.setSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    info.setCapType(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    // Reads the same COL_TYPE column that insertGatewayPart fills. Ordinary
                    // AlarmPart rows keep their type in COL_PARTTYPE instead.
                    info.setType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_TYPE)));
                    gatewayInfos.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return gatewayInfos;
        }

    }
}
