/*
 * Holds one process-wide handle to the devicechannel.db SQLite database and creates its tables. A
 * caller first gives a Context to init, then opens the database with open() or open(ctx), and then
 * runs initDataBase. initDataBase creates every table, marks a first install, hands the database
 * to PhoneDBVersionManager for upgrades and makes sure a push id exists. Most instance methods are
 * synchronized on the singleton, and DoorDetailManager locks the same object, so its queries do
 * not interleave with open or close. After close, getDatabase reopens lazily with the stored
 * Context.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DBHelper {
    /**
     * Public schema for a per-serial-number strategy table, where strategy defaults to 2;
     * initDataBase does not execute it.
     */
    public static final String DEVICESTRATEGY_SQL = "CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)";
    /**
     * Both open methods pass this same name to openOrCreateDatabase as a literal.
     */
    private static final String DBNAME = "devicechannel.db";
    /**
     * deviceID is unique, so the table holds at most one login-mode row per device; loginMode
     * defaults to 3.
     */
    private static final String DEVICE_LOGIN_MODE_SQL = "CREATE TABLE IF NOT EXISTS device_login_mode(id INTEGER PRIMARY KEY autoincrement,deviceID INTEGER unique,type INTEGER,deviceModel INTEGER DEFAULT 0,loginMode INTEGER DEFAULT 3)";
    private static final String DEVICE_SQL = "CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR,port INTEGER,username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)";
    private static final String DOOR_DETAIL_SQL = "CREATE TABLE IF NOT EXISTS doordetail(id INTEGER PRIMARY KEY autoincrement,deivceid INTEGER,subscribe INTEGER,soundonly INTEGER)";
    private static final String EMAP_SQL = "CREATE TABLE IF NOT EXISTS emap(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,path VARCHAR,desc VARCHAR)";
    private static final String GROUP_SQL = "CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,channelMap VARCHAR)";
    private static final String MESSAGE_SQL = "CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY autoincrement,sn VARCHAR,devicename VARCHAR,uid VARCHAR,channelnum INTEGER,alarmtype VARCHAR,alarmtime VARCHAR,checked INTEGER default 0,alarmenable INTEGER default 0,means VARCHAR,areano INTEGER default 0,zoneno INTEGER default 0)";
    private static final String PRECHANNEL_SQL = "CREATE TABLE IF NOT EXISTS prechannels(id INTEGER PRIMARY KEY autoincrement,split INTEGER,memorymsg VARCHAR)";
    private static final String PREDOORCHANNEL_SQL = "CREATE TABLE IF NOT EXISTS preDoorChannels(id INTEGER PRIMARY KEY autoincrement,split INTEGER,memorymsg VARCHAR)";
    private static final String PUSHMSG_SQL = "CREATE TABLE IF NOT EXISTS pushmsgholder(id INTEGER PRIMARY KEY autoincrement,originalMsg TEXT,parseMsg TEXT,isCloud INTEGER default 0,isBelong INTEGER default 0,belongType VARCHAR,strDevName VARCHAR,strUID VARCHAR,strChnNum VARCHAR,strAlarmType VARCHAR,strDateTime VARCHAR,deviceId VARCHAR,means VARCHAR,areaNo VARCHAR,zoneNo VARCHAR,target VARCHAR,callID VARCHAR,senseMethod VARCHAR,solarDesc VARCHAR,solarName VARCHAR,solarDeviceId VARCHAR,part_name VARCHAR,alarmBoxIndex VARCHAR,alarmIndex VARCHAR,supportPass INTEGER default 0,lockNum VARCHAR,tcpPort VARCHAR,isEncryptedStream INTEGER default 0,databaseName VARCHAR,similarity VARCHAR,canPath VARCHAR,objPath VARCHAR,name VARCHAR,channelName VARCHAR,oriPath VARCHAR,smallImage VARCHAR,bigImage VARCHAR,objectType VARCHAR,value VARCHAR,mode VARCHAR,sex VARCHAR,glasses VARCHAR,smile VARCHAR,mask VARCHAR,beard VARCHAR,age VARCHAR,candidates VARCHAR,alarmType VARCHAR,msgRead INTEGER default 0,callAnswered INTEGER default 0)";
    private static final String PUSH_SQL = "CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY autoincrement,channelId INTEGER,deviceId INTEGER,type VARCHAR,uid VARCHAR,period bigint)";
    private static final String ALARMPART_SQL = "CREATE TABLE IF NOT EXISTS alarmpart(id INTEGER PRIMARY KEY autoincrement,alarmboxsn VARCHAR,sn VARCHAR,name VARCHAR,channelID INTEGER,state VARCHAR,partType INTEGER,assDeviceSn VARCHAR,assChannelID INTEGER,modeState INTEGER default 0,enable INTEGER default 0)";
    private static final String ALARM_SQL = "CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,did INTEGER,num INTEGER,state INTEGER)";
    private static final String CHANNEL_SQL = "CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY autoincrement,did INTEGER,num INTEGER,name VARCHAR,isplay INTEGER DEFAULT 0,playNum INTEGER DEFAULT 0,isfavorite INTEGER DEFAULT 0)";
    private static final String TOPDEVICE_SQL = "CREATE TABLE IF NOT EXISTS topdevice(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR,port INTEGER,type INTEGER,username VARCHAR,sort INTEGER default 0)";
    /**
     * Created lazily by instance() and shared by every caller in the process.
     */
    private static DBHelper dbHelper;
    /**
     * Set only by init; open() and getDatabase depend on it.
     */
    private Context context;
    /**
     * Null while the database is closed; getSequence, close and initDataBase check it before use.
     */
    private SQLiteDatabase mDataBase;

    public static enum DB_TYPE {
        PHONE, PAD
    }

    public static synchronized DBHelper instance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    public synchronized void init(Context ctx) {
        context = ctx;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. If init was never called, context is null and the call
     * throws inside the try, so this returns false instead of crashing.
     */
    public synchronized boolean open() {
        boolean isOpen;
        isOpen = true;
        try {
            mDataBase = this.context.openOrCreateDatabase("devicechannel.db", 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        if (mDataBase == null)
            isOpen = false;
        return isOpen;
    }

    /**
     * Nulling the handle lets a later getDatabase reopen the database instead of using a closed
     * connection.
     */
    public synchronized void close() {
        if (mDataBase == null)
            return;
        mDataBase.close();
        mDataBase = null;
    }

    /**
     * Can still return null if reopening fails, for example before init, so callers must handle a
     * null database.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDataBase == null) {
            open(context);
        }
        return mDataBase;
    }

    /**
     * sqlite_sequence stores the largest AUTOINCREMENT id issued per table. For example, after
     * three inserts into a fresh channels table this returns 3. It returns -1 when the database is
     * closed or the table has never had a row; the loop keeps the last row's value.
     */
    public synchronized int getSequence(String tableName) {
        int sequence = -1;
        if (mDataBase == null)
            return sequence;
        Cursor cursor = mDataBase.query("sqlite_sequence", new String[]{"seq"}, "name = ?", new String[]{tableName},
                null, null, null);
        while (cursor.moveToNext()) {
            sequence = cursor.getInt(0);
        }
        cursor.close();
        return sequence;
    }

    /**
     * Unlike open(), this returns false at once for a null ctx and does not store ctx for later
     * reopens.
     */
    public synchronized boolean open(Context ctx) {
        boolean isOpen;
        isOpen = true;
        if (ctx == null)
            return false;
        try {
            mDataBase = ctx.openOrCreateDatabase("devicechannel.db", 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        if (mDataBase == null)
            isOpen = false;
        return isOpen;
    }

    /**
     * Not synchronized, and it does nothing unless the database is already open. Every statement
     * uses IF NOT EXISTS, so running this on each launch leaves existing tables and data alone.
     */
    public void initDataBase(Context context, DB_TYPE type) {
        if (mDataBase == null)
            return;

        mDataBase.execSQL(DEVICE_SQL);
        mDataBase.execSQL(CHANNEL_SQL);
        mDataBase.execSQL(GROUP_SQL);
        mDataBase.execSQL(PUSH_SQL);
        mDataBase.execSQL(ALARM_SQL);
        mDataBase.execSQL(EMAP_SQL);
        mDataBase.execSQL(PRECHANNEL_SQL);
        mDataBase.execSQL(PREDOORCHANNEL_SQL);

        mDataBase.execSQL(DOOR_DETAIL_SQL);
        mDataBase.execSQL(MESSAGE_SQL);
        mDataBase.execSQL(ALARMPART_SQL);
        mDataBase.execSQL(TOPDEVICE_SQL);
        mDataBase.execSQL(PUSHMSG_SQL);
        mDataBase.execSQL(DEVICE_LOGIN_MODE_SQL);

        // user_version is 0 on a database that has never had a version set, which is how a first
        // install is detected. This check runs before upgradeDatabase, so it sees the version as
        // it was when the database was opened.
        if (mDataBase.getVersion() == 0) {
            SharedPreferences sh = context.getSharedPreferences("isFirstInstallShared", Context.MODE_PRIVATE);//第一次安装应用的标志
            SharedPreferences.Editor editor = sh.edit();
            editor.putBoolean("isFirstInstall", true);
            editor.commit();
        }


        // Runs after all CREATE statements, so the upgrade step finds every table present.
        PhoneDBVersionManager.instance().upgradeDatabase(mDataBase, context);

        //初始化uid
        InitDeviceUID(context);
    }

    /**
     * Runs execSQL through reflection. Method.invoke returns null for a void method, so the logged
     * result is null; any failure is printed, not thrown.
     */
    private void createTable(String sql) {
        Class<?> classType;
        try {
            classType = Class.forName("android.database.sqlite.SQLiteDatabase");
            Method method = classType.getDeclaredMethod("execSQL", String.class);
            method.setAccessible(true);
            Object obj = method.invoke(mDataBase, sql);
            LogUtil.d("blue", "result = " + obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a random UUID only when no pushId is stored, so the id stays the same across
     * launches; commit writes it before this returns.
     */
    private void InitDeviceUID(Context context) {
        SharedPreferences share = context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
        String pushId = share.getString("pushId", null);
        if (pushId == null) {
            SharedPreferences.Editor editor = share.edit();
            editor.putString("pushId", UUID.randomUUID().toString());
            editor.commit();
        }

    }

    /**
     * Adds one group named Group through GroupManager, guarded by the init flag. The flag is
     * written only after addGroup returns, so an exception leaves it unset and a later call tries
     * again.
     */
    private void initDemoGroup(Context context) {
        SharedPreferences sharedGroup = context.getSharedPreferences("demoGroup", Context.MODE_PRIVATE);
        if (!sharedGroup.getBoolean("init", false)) {
            Group group = new Group();
            group.setGroupName("Group");
            List<Group> groups = new ArrayList<Group>();
            groups.add(group);
            for (Group grp : groups) {
                GroupManager.instance().addGroup(grp);
            }

            SharedPreferences.Editor edit = sharedGroup.edit();
            edit.putBoolean("init", true);
            edit.commit();
        }
    }

    /**
     * Deletes each device from getAllDeviceEx(0) whose ip and port both equal the fixed pair
     * below; all other devices are kept.
     */
    private void deleteDemoDevice() {
        List<Device> devices = DeviceManager.instance().getAllDeviceEx(0);
        for (Device device : devices) {
            if ("203.0.113.65".equals(device.getIp()) && "37777".equals(device.getPort())) {
                DeviceManager.instance().delDeviceById(device.getId());
            }
        }
    }

}
