/*
 * Upgrades the app's SQLite schema and stored device data one step at a time. Each step checks the
 * database's user version, runs only when that version is below its target, and raises the version
 * on success. upgradeDatabase calls the steps up to 105 in order, then picks a path through
 * 106–111 from pad mode and the version read at that point, then calls steps 112 through 126.
 * Every step locks on the DBHelper instance. Most steps wrap their SQL in a transaction and print
 * and swallow any failure, leaving the version unchanged so a later call retries that step.
 * Several steps rewrite device passwords through DeviceManager rather than through the db handle
 * passed in.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.pad.ViewManager;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.AesUtiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lazily created process-wide singleton with no state of its own beyond the instance reference.
 */
public class PhoneDBVersionManager {

	private static PhoneDBVersionManager dbVersionManager = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized PhoneDBVersionManager instance() {
		if (dbVersionManager == null) {
			dbVersionManager = new PhoneDBVersionManager();
		}
		return dbVersionManager;
	}

	/**
	 * Call order matters: each step reads db.getVersion() afresh, so a step skips itself once an
	 * earlier step has moved the version past its target.
	 */
	public void upgradeDatabase(SQLiteDatabase db, Context context){
		upgradeToVersion100(db);
		upgradeToVersion101(db);
		upgradeToVersion102(db);
		upgradeToVersion103(db);
		upgradeToVersion104(db);
		upgradeToVersion105(db);

		// Read after steps 100–105, so on an older database this is normally 105. It stays lower
		// only if one of those steps failed.
		int currentversion = db.getVersion();

		if(GlobalCommonProviderData.getInstance().isPadMode()){
			// Checks the schema rather than the version, so a pad database that already has roomno
			// skips step 106 whatever its version. isCloumnExist queries DBHelper's database, not
			// the db argument.
			boolean isColumnExist = isCloumnExist("doordetail", "roomno");
			if(!isColumnExist){
				upgradeToVersion106(db);
			}
			// Step 111 is not called on this path, so the version goes from 110 straight to 112 in
			// the steps below.
			if(currentversion<=105){
				upgradeToVersion1077(db);
				boolean isColumnExist2 = isCloumnExist("doordetail", "showroomno");
				if(!isColumnExist2){
					upgradeToVersion109(db);
				}
				upgradeToVersion110(db);
			}
			else if(currentversion==106||currentversion==107){//107升级过来的直接升级到111
				boolean isColumnExist2 = isCloumnExist("doordetail", "showroomno");
				if(!isColumnExist2){
					upgradeToVersion109(db);
				}
				upgradeToVersion110(db);
				upgradeToVersion111(db);
			}
		}else{
			// Called unconditionally; its own guard makes it a no-op once the version is 106 or
			// higher.
			upgradeToVersion106(db);

			// Example: a database at 105 gets its passwords encrypted by step 1077 (version 107),
			// then steps 109 and 110, and is then forced to 111.
			if(currentversion<=106){
				upgradeToVersion1077(db);
				upgradeToVersion109(db);
				upgradeToVersion110(db);
				// Jumps to 111 without running step 111, so passwords just encrypted by step 1077
				// are not decrypted and rewritten again.
				db.setVersion(111);
			}
			else if(currentversion==107) {
				upgradeToVersion1088(db);
				upgradeToVersion109(db);
				upgradeToVersion110(db);
				db.setVersion(111);
			}
			else{
				upgradeToVersion109(db);
				upgradeToVersion110(db);
				upgradeToVersion111(db);
			}
		}

		// The methods are declared out of order (114 before 113), but only this call order counts.
		upgradeToVersion112(db);
		upgradeToVersion113(db);
		upgradeToVersion114(db);
		upgradeToVersion115(db);
		upgradeToVersion116(db);
		upgradeToVersion117(db);
		upgradeToVersion118(db);
		upgradeToVersion119(db);
		upgradeToVersion120(db);
		upgradeToVersion121(db);
		upgradeToVersion122(db);
		upgradeToVersion123(db);
		upgradeToVersion124(db);
		upgradeToVersion125(db);
		upgradeToVersion126(db);

	}

	/**
	 * Adds pushtype to pushs and sets it to 0 on every row. Then seeds 20 alarm-out channels for
	 * every device. When the version is already 100 or higher, it calls step 101 directly;
	 * upgradeDatabase's own call to step 101 then finds the version already raised.
	 */
	private void upgradeToVersion100(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 100) {
				SQLiteStatement updateStmt = null;
				SQLiteStatement insertStmt = null;
				Cursor c = null;
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE pushs ADD pushtype INTEGER");
					updateStmt = db
							.compileStatement("UPDATE pushs SET pushtype = ? WHERE id = ?");
					c = db.rawQuery("SELECT id FROM pushs", null);
					while (c.moveToNext()) {
						// An ALTER TABLE ADD without a default leaves existing rows NULL, so each
						// row gets an explicit 0.
						updateStmt.bindLong(1, 0);
						updateStmt.bindLong(2, c.getInt(0));
						updateStmt.execute();
					}
					c.close();
					insertStmt = db
							.compileStatement("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
					c = db.rawQuery("SELECT id FROM devices", null);
					while (c.moveToNext()) {
						int deviceId = c.getInt(0);
						// Numbers run 0–19 while names run 1–20; for example, i = 0 gives num 0
						// and name "Alarm out channel 1".
						for (int i = 0; i < 20; i++) {
							String name = "Alarm out channel "
									+ String.format(Locale.US, "%d", i + 1);
							insertStmt.bindLong(1, deviceId);
							insertStmt.bindLong(2, i);
							insertStmt.bindString(3, name);
							insertStmt.bindLong(4, 0);
							insertStmt.execute();
						}
					}
					c.close();
					db.setTransactionSuccessful();
					db.setVersion(100);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed twice on the normal path; these closes also cover an
					// early exit through the catch.
					if (c != null) {
						c.close();
					}
					if (updateStmt != null) {
						updateStmt.close();
					}
					if (insertStmt != null) {
						insertStmt.close();
					}
					db.endTransaction();
				}
			} else {
				upgradeToVersion101(db);
			}
		}
	}

	/**
	 * Existing device rows take the column defaults: previewType 1 and playbackType 2.
	 */
	private void upgradeToVersion101(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 101) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE devices ADD previewType INTEGER default 1");
					db.execSQL("ALTER TABLE devices ADD playbackType INTEGER default 2");
					db.setTransactionSuccessful();
					db.setVersion(101);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion102(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 102) {
				Cursor cursor = null;
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE devices ADD devicetype INTEGER default 3");
					db.execSQL("ALTER TABLE devices ADD isSupportPreview INTEGER default 0");
					db.execSQL("ALTER TABLE devices ADD hasVTO INTEGER default 0");
					db.execSQL("ALTER TABLE channels ADD previewno INTEGER default -1");
					db.execSQL("ALTER TABLE channels ADD isVTO INTEGER default 0");
					// Rewrites each group's channelMap to keep only the part before '&' in each
					// comma-separated entry. For example, "a&1,b&2" becomes "a,b".
					cursor = db.rawQuery("select * from groups",null);
					while (cursor.moveToNext()) {
						StringBuffer buffer = new StringBuffer();
						// Each group needs a non-null channelMap. A null one throws, and the catch
						// rolls back the whole step, leaving the version at 101.
						String channelMap = cursor.getString(cursor.getColumnIndex("channelMap"));
						String[] channels = channelMap.split(",");
						int size = channels.length;
						for(int i = 0 ;i< size;i++){
							String channelName = channels[i].split("&")[0];
							if(i==0){
								buffer.append(channelName);
							}else{
								buffer.append(","+channelName);
							}

						}
						// Compiled and closed per row. getInt(0) takes the first column of groups
						// as the row id.
						SQLiteStatement updateStmt = db
								.compileStatement("UPDATE groups SET channelMap = ? WHERE id = ?");
						updateStmt.bindString(1, buffer.toString());
						updateStmt.bindLong(2, cursor.getInt(0));
						updateStmt.execute();
						updateStmt.close();

					}

					cursor.close();
					
					db.setTransactionSuccessful();
					db.setVersion(102);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion103(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 103) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE devices ADD type INTEGER default 0");
					db.setTransactionSuccessful();
					db.setVersion(103);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion104(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 104) {
				db.beginTransaction();
				try {
					// Only device id 1 is examined, and its connection settings are replaced only
					// when both its address and its port match the values checked here.
					Device device = DeviceManager.instance().getDeviceByID(1);
					if (device != null) {
						if(device.getIp().equals("203.0.113.10") && device.getPort().equals("37777")){
							device.setIp("203.0.113.20");
							device.setPort("37777");
							device.setUserName("guest");
							device.setPassWord("<password>");
							DeviceManager.instance().updateDevice(device);
						}
						// The version is raised only when device 1 exists. Without it, step 105
						// still moves the version past 104, so this step is not retried.
						db.setTransactionSuccessful();
						db.setVersion(104);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion105(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 105) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0");
					db.setTransactionSuccessful();
					db.setVersion(105);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Adds the roomno column to doordetail. An ALTER on a column that already exists throws, and
	 * the catch leaves the version unchanged.
	 */
	private void upgradeToVersion106(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 106) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE doordetail ADD roomno VARCHAR");
					db.setTransactionSuccessful();
					db.setVersion(106);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion107(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 107) {
				List<Device> devices = new ArrayList<Device>();
				devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
				for(Device d : devices){
					String pwd  = d.getPassWord();
					String newDBPwd = null;
					try {
						newDBPwd = AesUtiles.encrypt("<seed>",pwd);
					} catch (Exception exception) {
						exception.printStackTrace();
						return;
					}
					DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
				}
				db.setVersion(107);

			}
		}
	}

	/**
	 * Encrypts every stored password in device categories 0–2 with Aes256Utiles and writes it back
	 * by device id. No transaction is open here. The first failed encryption returns without
	 * setting version 107, and devices updated before it keep their new value.
	 */
	private void upgradeToVersion1077(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 107) {
				List<Device> devices = new ArrayList<Device>();
				devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
				for(Device d : devices){
					String pwd  = d.getPassWord();
					String newDBPwd = null;
					try {
						newDBPwd = Aes256Utiles.encrypt("<seed>",pwd);
					} catch (Exception exception) {
						exception.printStackTrace();
						return;
					}
					DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
				}
				db.setVersion(107);

			}
		}
	}

	private void upgradeToVersion108(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 108) {
				List<Device> devices = new ArrayList<Device>();
				devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
				for(Device d : devices){
					String pwd  = d.getPassWord();
					String newDBPwd = null;
					try {
						String s = AesUtiles.decrypt("<seed>", pwd);
						newDBPwd = Aes256Utiles.encrypt("<seed>",s);
						DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
					} catch (Exception exception) {
						exception.printStackTrace();
						return;
					}
				}
				db.setVersion(108);
			}
		}
	}

	/**
	 * Re-encrypts every stored password in device categories 0–2 from the older format into
	 * Aes256Utiles format. Version 108 is set even when some devices fail.
	 */
	private void upgradeToVersion1088(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 108) {
				List<Device> devices = new ArrayList<Device>();
				devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
				for(Device d : devices){
					String pwd  = d.getPassWord();
					String newDBPwd = null;
					try {
						String s=null;

						// On API 23 and up, decryption goes through decryptInsecurely128; on older
						// devices it goes through AesUtiles.decrypt.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							s = Aes256Utiles.decryptInsecurely128("<seed>", pwd);

						} else {
							s = AesUtiles.decrypt("<seed>", pwd);
						}

						newDBPwd = Aes256Utiles.encrypt("<seed>",s);
						DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
					} catch (Exception exception) {
						exception.printStackTrace();
						try{
							// When decryption fails, the device's password becomes the encryption
							// of an empty string, so the stored value is still in the new format.
							newDBPwd = Aes256Utiles.encrypt("<seed>","");
							DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
						}catch (Exception exception1){
							exception1.printStackTrace();
						}


					}
				}
				db.setVersion(108);
			}
		}
	}

	/**
	 * Adds showroomno to doordetail. Pad mode reaches this step only when isCloumnExist reports
	 * the column missing.
	 */
	private void upgradeToVersion109(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 109) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE doordetail ADD showroomno VARCHAR");
					db.setTransactionSuccessful();
					db.setVersion(109);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion110(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 110) {
				db.beginTransaction();
				try {
					// IF NOT EXISTS keeps this step from failing when the table is already
					// present. The table holds one row per sn, and strategy defaults to 2.
					String sqlCreateDeviceStrategy = "CREATE TABLE IF NOT EXISTS devicestrategy"+
							"("+
							"sn VARCHAR PRIMARY KEY,"+
							"strategy INTEGER default 2"+
							")";
					db.execSQL(sqlCreateDeviceStrategy);
					db.setTransactionSuccessful();
					db.setVersion(110);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}

	}

	/**
	 * Decrypts and re-encrypts every stored password in categories 0–2 with Aes256Utiles. Version
	 * 111 is set even when both the normal and the fallback decryption fail for a device.
	 */
	private void upgradeToVersion111(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 111) {
				List<Device> devices = new ArrayList<Device>();
				devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
				devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
				for(Device d : devices){
					try {
						String pwd  = d.getPassWord();
						LogHelper.d("blue","devicename"+d.getDeviceName(),null);
						String s = Aes256Utiles.decrypt("<seed>", pwd);
						LogHelper.d("blue","devicename"+d.getDeviceName(),null);
						String newDBPwd = Aes256Utiles.encrypt("<seed>",s);
						DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
					}catch (Exception e) {
						e.printStackTrace();
						// fall back to the older decryption schemes
						try {

							String pwd  = d.getPassWord();
							String s=null;
							// The fallback decryption depends on the API level: decryptInsecurely
							// on 23 and up, decryptOld256 below.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								s = Aes256Utiles.decryptInsecurely("<seed>", pwd);
							} else {
								s = Aes256Utiles.decryptOld256("<seed>", pwd);
							}
							String newDBPwd = null;
							newDBPwd = Aes256Utiles.encrypt("<seed>",s);
							DeviceManager.instance().updateDevicePwd(newDBPwd,d.getId());
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				}
				db.setVersion(111);

			}
		}
	}
	/**
	 * Returns true when sqlite_master has an entry named table whose CREATE text contains column
	 * as a substring. LIKE matching ignores ASCII case. Returns false on any exception.
	 */
	public boolean isCloumnExist(String table,String column){
		synchronized (DBHelper.instance()) {
			boolean isExist = false;
			Cursor cursor=null;
			try{
				// Substring matching means a column name found inside a longer one counts as
				// present. For example, a doordetail table with showroomno but no roomno still
				// makes the check for "roomno" return true.
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM sqlite_master WHERE name = ? and sql like ?",new String[]{table,"%"+column+"%"});
				if(cursor!=null&&cursor.moveToFirst()){
					isExist = true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			finally {
				if(cursor!=null){
					cursor.close();
				}
			}
			return isExist;
		}

	}

	private void upgradeToVersion112(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 112) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE devices ADD isCloudLocal INTEGER DEFAULT 0");
					db.setTransactionSuccessful();
					db.setVersion(112);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Defined before step 113 but called after it. Outside pad mode it only raises the version.
	 */
	private void upgradeToVersion114(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 114) {
				db.beginTransaction();
				try {

					// In pad mode, adds isAlarm and showroomno only when the schema check finds
					// them missing, then calls ViewManager to restore the pad favourites inside
					// this transaction.
					if(GlobalCommonProviderData.getInstance().isPadMode()){
						boolean isColumnExist = isCloumnExist("devices","isAlarm");
						if(!isColumnExist){
							db.execSQL("ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0");
						}
						boolean isColumnExist1 = isCloumnExist("doordetail", "showroomno");
						if(!isColumnExist1){
							db.execSQL("ALTER TABLE doordetail ADD showroomno VARCHAR");
						}
						ViewManager.instance().restorePadFavData();
					}
					db.setTransactionSuccessful();
					db.setVersion(114);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Adds three columns to messages. A failure on any of them rolls back all three and leaves the
	 * version at 112.
	 */
	private void upgradeToVersion113(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 113) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE messages ADD means VARCHAR");
					db.execSQL("ALTER TABLE messages ADD areano INTEGER default 0");
					db.execSQL("ALTER TABLE messages ADD zoneno INTEGER default 0");
					db.setTransactionSuccessful();
					db.setVersion(113);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}


	/**
	 * Unlike the earlier password steps, this one also covers category 3. It stores the decrypted
	 * password back through updateIPPortUserNamePwd.
	 */
	private void upgradeToVersion115(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 115) {
				db.beginTransaction();
				try {
					List<Device> devices = new ArrayList<Device>();
					devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
					devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
					devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
					devices.addAll(DeviceManager.instance().getAllDeviceEx(3));
					for(Device d : devices){
						try {
							String pwd  = d.getPassWord();

							String s = Aes256Utiles.decrypt("<seed>", pwd);

							d.setPassWord(s);
							DeviceManager.instance().updateIPPortUserNamePwd(d);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.setTransactionSuccessful();
					db.setVersion(115);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Adds an integer flag column to devices with default 0, so existing rows read 0.
	 */
	private void upgradeToVersion116(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 116) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE devices ADD isFuckingKL INTEGER default 0");
					db.setTransactionSuccessful();
					db.setVersion(116);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion117(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 117) {
				db.beginTransaction();
				try {
					// Replaces the channel names of every device returned by getAllDeviceID(1)
					// with the single name "Channel 01". A null or empty list skips the loop, but
					// the version is still raised to 117.
					List <Device> devices =DeviceManager.instance().getAllDeviceID(1);
					if(devices!=null&&devices.size()>0){
						for(Device  device: devices){
							String[] channelNames = {"Channel 01"};
							ChannelManager.instance().updateChannelNames(device.getId(), channelNames);
						}
					}
					db.setTransactionSuccessful();
					db.setVersion(117);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion118(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 118) {
				db.beginTransaction();
				try {
					// Existing channels get previewStream 1 and playbackStream 2. localAbility has
					// no default, so existing device rows hold NULL.
					db.execSQL("ALTER TABLE channels ADD previewStream INTEGER default 1");
					db.execSQL("ALTER TABLE channels ADD playbackStream INTEGER default 2");
					db.execSQL("ALTER TABLE devices ADD localAbility TEXT");
					db.setTransactionSuccessful();
					db.setVersion(118);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion119(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			// The version is read once and logged before the guard, so every call logs it even
			// when the step is skipped.
			int dbversion = db.getVersion();
			LogHelper.i("blue","dbversion: "+ dbversion,null);
			if (dbversion < 119) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE groups ADD devType INTEGER DEFAULT 0");
					db.setTransactionSuccessful();
					db.setVersion(119);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			}
		}
	}

	private void upgradeToVersion120(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			int dbversion = db.getVersion();
			LogHelper.i("blue","dbversion: "+ dbversion,null);
			if (dbversion < 120) {
				db.beginTransaction();
				try {
					// Existing pushmsgholder rows read centerMsgRead as 0.
					db.execSQL("ALTER TABLE pushmsgholder ADD centerMsgRead INTEGER DEFAULT 0");
					db.setTransactionSuccessful();
					db.setVersion(120);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			}
		}
	}

	private void upgradeToVersion121(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			int dbversion = db.getVersion();
			LogHelper.i("blue","dbversion: "+ dbversion,null);
			if (dbversion < 121) {
				db.beginTransaction();
				try {
					// Existing device rows hold NULL in pushReceivePeriod because the column has
					// no default.
					db.execSQL("ALTER TABLE devices ADD pushReceivePeriod TEXT");
					db.setTransactionSuccessful();
					db.setVersion(121);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			}
		}
	}

	private void upgradeToVersion122(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			int dbversion = db.getVersion();
			LogHelper.i("blue","dbversion: "+ dbversion,null);
			if (dbversion < 122) {
				db.beginTransaction();
				try {
					// Both alarmpart columns are added in one transaction, so a failure on either
					// leaves neither column in place and the version at 121.
					db.execSQL("ALTER TABLE alarmpart ADD modeCap TEXT");
					db.execSQL("ALTER TABLE alarmpart  ADD  type   INTEGER default 0");
					db.setTransactionSuccessful();
					db.setVersion(122);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			}
		}
	}

	private void upgradeToVersion123(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 123) {
				db.beginTransaction();
				try {
					// Existing push rows hold NULL in facedb_ids.
					db.execSQL("ALTER TABLE pushs ADD facedb_ids TEXT");
					db.setTransactionSuccessful();
					db.setVersion(123);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion124(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 124) {
				db.beginTransaction();
				try {
					// Existing pushmsgholder rows read real_channel_num as 0.
					db.execSQL("ALTER TABLE pushmsgholder ADD real_channel_num INTEGER default 0");
					db.setTransactionSuccessful();
					db.setVersion(124);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	private void upgradeToVersion125(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 125) {
				db.beginTransaction();
				try {
					// Existing device rows hold NULL in linkAlarmChannel.
					db.execSQL("ALTER TABLE devices ADD linkAlarmChannel TEXT");
					db.setTransactionSuccessful();
					db.setVersion(125);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * The last step in the chain, so a fully upgraded database ends at version 126. Existing
	 * pushmsgholder rows hold NULL in event_detail.
	 */
	private void upgradeToVersion126(SQLiteDatabase db) {
		synchronized (DBHelper.instance()) {
			if (db.getVersion() < 126) {
				db.beginTransaction();
				try {
					db.execSQL("ALTER TABLE pushmsgholder ADD event_detail TEXT");
					db.setTransactionSuccessful();
					db.setVersion(126);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

}
