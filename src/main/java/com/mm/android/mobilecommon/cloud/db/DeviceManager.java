/*
 * Stores and reads the app's device records in the local SQLite database, with door-detail rows,
 * channels, login-mode rows and favourite ("top") devices kept in step. It also offers a cloud
 * lookup path through DeviceDao. The IP, port, username and password columns of devices are kept
 * encrypted with Aes256Utiles under one fixed key, so writers encrypt before storing and most
 * readers decrypt after querying. Readers build a DoorDevice for type 1, an AlarmBoxDevice for
 * types 2 and 3 (except in getDeviceByUID), and a plain Device otherwise. Nearly every method runs
 * inside a lock on the DBHelper instance, and Java monitors are reentrant, so one method can call
 * another without deadlock.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DoorDetail;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDetailManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备数据库相关操作
 * 
 */
public class DeviceManager {

	/**
	 * Single shared instance, created on the first call to instance().
	 */
	private static DeviceManager deviceManager;
	/**
	 * Read once, when the singleton is built; only the cloud branch of getDeviceByID uses it, to
	 * open DeviceDao.
	 */
	Context mContext = GlobalCommonProviderData.getInstance().getContext();

	/**
	 * The method is synchronized, so concurrent first calls still create only one DeviceManager.
	 */
	public static synchronized DeviceManager instance() {
		if (deviceManager == null) {
			deviceManager = new DeviceManager();
		}
		return deviceManager;
	}

	/**
	 * 获取设备总数
	 * @return 返回int
	 */
	public int getAllDeviceCount() {
		// Locks on the shared DBHelper instance, as most methods here do, so this class's database
		// work never runs concurrently with itself.
		synchronized (DBHelper.instance()) {
			int n = 0;
			Cursor cursor = null;
			try {
				// COUNT(*) always yields exactly one row. n stays 0 if the query throws, so 0 can
				// mean either "no devices" or "query failed".
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT COUNT(*) FROM devices", null);
				if (cursor != null && cursor.moveToFirst()) {
					n = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return n;
		}
	}

    /**
     * 获取设备的密码
     * @param deviceId 设备id
     * @return 密码 String
     */
    public String getCurrentDevicePSD(int deviceId){
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            String password = "";
            try {
                // Only the password column is used from the selected row.
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM devices where id = ?",
                        new String[] { String.valueOf(deviceId) });
                // Ids are unique in practice, but if several rows matched, the last one would win.
                // With no row, the result stays "". A decrypt failure jumps to the catch and
                // returns whatever was last assigned.
                while (cursor.moveToNext()) {
                    String stored = cursor.getString(cursor.getColumnIndex("password"));
                    password = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", stored);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return password;
        }
    }

	/**
	 * 获取所有的设备列表
	 * 
	 * 
	 */
	public List<Device> getAllDevice(int type) {
		// The query and the row loop sit outside any try block, so a query failure reaches the
		// caller instead of producing an empty list.
		synchronized (DBHelper.instance()) {
			List<Device> devices = new ArrayList<Device>();
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where type =?",
							new String[] { String.valueOf(type) });
			// Reused for each row; every pass assigns a new object before filling it.
			Device device = null;
			while (cursor.moveToNext()) {
				// The subclass is chosen from the requested type, not from the row. This matches
				// because the WHERE clause returns only rows of that type.
				if (type == 1) {
					device = new DoorDevice();
					// Door-specific fields come from a separate table, keyed by this row's id. If
					// there is no detail row, the DoorDevice keeps its default field values.
					DoorDetail detail = DoorDetailManager
							.instance()
							.getDetailByDeviceId(
									cursor.getInt(cursor
											.getColumnIndex("id")));
					if(detail != null){
						((DoorDevice)device).setSoundOnly(detail.getSoundonly());
						((DoorDevice)device).setSubscribe(detail.getSubscribe());
						((DoorDevice)device).setmRoomNo(detail.getRoomno());
						((DoorDevice)device).setmShowRoomNo(detail.getShowroomno());
					}
				}
				else if(type == 2 || type ==3){
					device = new AlarmBoxDevice();
				}else{
					device = new Device();
				}
				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// All three columns are decrypted inside one try. If any one fails, all three are
				// replaced by the fallbacks below, even those that decrypted correctly.
				try {
					String ip= cursor.getString(cursor.getColumnIndex("ip"));
					String port=cursor.getString(cursor.getColumnIndex("port"));
					String username=cursor.getString(cursor.getColumnIndex("username"));
					
					String realIp= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
					String realPort=Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
					String realUsername= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", username);
					
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUsername);
				} catch (Exception e) {
					e.printStackTrace();
					// Fallback values used when decryption fails: empty IP, port "37777" and user
					// "admin".
					device.setIp("");
					device.setPort("37777");
					device.setUserName("admin");
				}
				String password=cursor.getString(cursor.getColumnIndex("password"));
				String realPassword;
				// The password is decrypted in its own try, so a bad password only empties the
				// password and leaves the address fields alone.
				try {
					realPassword= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",password);
				} catch (Exception e) {
					e.printStackTrace();
					realPassword="";
				}
				device.setPassWord(realPassword);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// Any non-zero value counts as true here. getDeviceByID, getDeviceByUID,
				// getDeviceByChannelID and getDeviceBySN test == 1 instead, so a stored 2 reads as
				// true here and false there.
				device.setSupportPreview(cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) != 0);
				
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
				device.setFromCloudLocal(cursor.getInt(cursor
						.getColumnIndex("isCloudLocal")));
				// The isFuckingKL column holds the value passed to setIsKL. addDevice and
				// updateDeviceAfterLogin write it.
				device.setIsKL(cursor.getInt(cursor
						.getColumnIndex("isFuckingKL")));
				
				
				devices.add(device);
			}
			// The cursor is closed only when the loop finishes normally.
			if (null != cursor) {
				cursor.close();
			}
			return devices;
		}
	}

	/**
	 * Reads the same rows as getAllDevice, but stores ip, port, username and password exactly as
	 * they are in the table, still in encrypted form. It also leaves alarm, cloud-local and KL
	 * fields unset. Any exception ends the loop and returns the devices gathered so far.
	 */
	public List<Device> getAllDeviceEx(int type) {
		synchronized (DBHelper.instance()) {
			List<Device> devices = new ArrayList<Device>();
			Cursor cursor = null;
            Device device = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery("SELECT * FROM devices where type =?", new String[]{String.valueOf(type)});
				
				while (cursor.moveToNext()) {
					if (type == 1) {
						device = new DoorDevice();
						DoorDetail detail = DoorDetailManager
								.instance()
								.getDetailByDeviceId(
										cursor.getInt(cursor
												.getColumnIndex("id")));
						if (detail != null) {
							((DoorDevice) device).setSoundOnly(detail
									.getSoundonly());
							((DoorDevice) device).setSubscribe(detail
									.getSubscribe());
							((DoorDevice) device).setmRoomNo(detail.getRoomno());
							((DoorDevice) device).setmShowRoomNo(detail
									.getShowroomno());
						}
					} 
					else if (type == 2 || type == 3) {
						device = new AlarmBoxDevice();
					} else {
						device = new Device();
					}
					device.setType(type);
					device.setId(cursor.getInt(cursor
							.getColumnIndex("id")));
					device.setIp(cursor.getString(cursor
							.getColumnIndex("ip")));
					device.setPort(cursor.getString(cursor
							.getColumnIndex("port")));
					device.setUserName(cursor.getString(cursor
							.getColumnIndex("username")));
					device.setPassWord(cursor.getString(cursor
							.getColumnIndex("password")));
					device.setDeviceName(cursor.getString(cursor
							.getColumnIndex("devicename")));
					device.setChannelCount(cursor.getInt(cursor
							.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor
							.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor
							.getColumnIndex("playbackType")));
					device.setUid(cursor.getString(cursor
							.getColumnIndex("uid")));
					device.setDeviceType(cursor.getInt(cursor
							.getColumnIndex("devicetype")));
					device.setSupportPreview(cursor.getInt(cursor
							.getColumnIndex("isSupportPreview")) != 0);
					devices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return devices;
		}
	}
	
	/**
	 * Lightweight listing: only the id column is selected, and every entry is a plain Device with
	 * type and id set, whatever the type.
	 */
	public List<Device> getAllDeviceID(int type) {
		synchronized (DBHelper.instance()) {
			List<Device> devices = new ArrayList<Device>();
			Cursor cursor=null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT id FROM devices where type =?",
								new String[] { String.valueOf(type) });
				Device device = null;
				while (cursor.moveToNext()) {
					device = new Device();
					device.setType(type);
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					devices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(null != cursor){
					cursor.close();
				}
			}
			return devices;
		}
	}

	/**
	 * 添加
	 * 
	 * 
	 */
	public boolean addDevice(Device device) {
		// Steps run in this order: build and encrypt the values, insert the devices row, then for
		// type 1 insert the matching door-detail row. The order matters because the detail row
		// needs the new device's sequence value.
		synchronized (DBHelper.instance()) {
			try {
				ContentValues values = new ContentValues();
				// The type column decides the subclass that readers build and feeds the type
				// filters in the list queries.
				values.put("type", device.getType());
				// If any of the three encryptions throws, none of ip, port or username is put, and
				// the row is still inserted without them.
				try {
					String realIp = device.getIp();
					String realPort = device.getPort();
					String realUsername = device.getUserName();
					
					String encryptIp = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realIp);
					String encryptPort = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realPort);
					String encryptUsername = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realUsername);
					
					values.put("ip", encryptIp);
					values.put("port", encryptPort);
					values.put("username", encryptUsername);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Password encryption is outside the inner try, so a failure here reaches the
				// outer catch, skips the insert and returns false.
				values.put("password", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getPassWord()));
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("uid", device.getUid());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview",
						device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("isAlarm",
						device.isAlarm() ? 1 : 0);
				values.put("isCloudLocal",
						device.getFromCloudLocal());
				values.put("isFuckingKL",
						device.getIsKL());
				
				// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so
				// the return value is checked here.
				if (DBHelper.instance().getDatabase()
						.insert("devices", "", values) == -1) {
					return false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch(Exception e){
				e.printStackTrace();
				return false;
			}

			// Runs inside the same lock right after the insert, so the sequence value
			// DBHelper.getSequence returns for devices is read before any other insert in this
			// class can change it. That value becomes the door detail's device id.
			if (device.getType() == 1) {
				int did = DBHelper.instance().getSequence(
						"devices");
				// Callers must pass a DoorDevice whenever type is 1, or this cast throws
				// ClassCastException.
				DoorDevice device2 = (DoorDevice) device;
				DoorDetail detail = new DoorDetail(did,
						device2.getSubscribe(), device2.getSoundOnly(),
						device2.getmRoomNo(), device2.getmShowRoomNo());
				// The result of addDetail is not checked, so true is returned once the devices row
				// is inserted.
				DoorDetailManager.instance().addDetail(detail);
			}
		}
		return true;
	}

	/**
	 * 更新设备的登录方式
	 * 
	 * @param id
	 *            设备ID
	 * @param type
	 *            设备类型
	 * @param loginMode
	 *            登录方式
	 * @return true表示更新成功, false表示更新失败
	 */
	public boolean updateDeviceLoginMode(long id, int type, int loginMode) {
		// Adds a new device_login_mode row rather than changing an existing one. True means no
		// exception was thrown, since the row id that insert returns is not examined.
		synchronized (DBHelper.instance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("deviceID", id);
				values.put("type", type);
				values.put("loginMode", loginMode);

				DBHelper.instance().getDatabase()
						.insert("device_login_mode", "", values);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch(Exception e){
				e.printStackTrace();
				return  false;
			}
		}
		return true;
	}

	/**
	 * 清除登录模式
	 * @param id
	 * @return
	 */
	public boolean clearLoginMode(long id){
		// Deletes every login-mode row for the device and always returns true, even when no row
		// matched.
		synchronized (DBHelper.instance()) {
			DBHelper.instance()
					.getDatabase()
					.delete("device_login_mode", "deviceID=?",
							new String[] { String.valueOf(id) });
		}
		return true;
	}

	
	/**
	 * 查询登录方式
	 * @param id
	 * @return LoginMode
	 */
	public int checkDeviceLoginMode(long id) {
		// LOGIN_SAFE_MODE is the result when the device has no row or the query fails. If several
		// rows exist, the last one the cursor returns decides.
		synchronized (DBHelper.instance()) {
			int loginMode = LoginModule.LOGIN_SAFE_MODE;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT loginMode FROM device_login_mode where deviceID = ?",
								new String[] { String.valueOf(id) });

				while (cursor.moveToNext()) {
					loginMode = cursor.getInt(cursor
							.getColumnIndex("loginMode"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return loginMode;
		}
	}


	/**
	 * 查询设备模式
	 * @param id 设备id
	 * @return 设备模式 int
	 */
	public int checkDeviceModel(long id) {
		// Same pattern as checkDeviceLoginMode, but it reads deviceModel, and
		// LOGIN_SAFE_MODE_PREVIEW_UNCHECKED is the default when no row is found.
		synchronized (DBHelper.instance()) {
			int deviceModel = LoginModule.LOGIN_SAFE_MODE_PREVIEW_UNCHECKED;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT deviceModel FROM device_login_mode where deviceID = ?",
								new String[] { String.valueOf(id) });

				while (cursor.moveToNext()) {
					deviceModel = cursor.getInt(cursor
							.getColumnIndex("deviceModel"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return deviceModel;
		}
	}

	/**
	 * 保存登录模式
	 * @param id 设备id
	 * @param type
	 * @param deviceModel
	 * @param loginMode
	 * @return
	 */
	public boolean changeDeviceModel(int id, int type, int deviceModel, int loginMode) {
		// Writes deviceModel and loginMode together in one row and returns whether the write
		// produced a row id.
		boolean ret = false;
		synchronized (DBHelper.instance()) {
			
			ContentValues values = new ContentValues();
			values.put("deviceID", id);
			values.put("type", type);
			values.put("deviceModel", deviceModel);
			values.put("loginMode", loginMode);
			// CONFLICT_REPLACE removes any existing row that conflicts on a unique constraint of
			// device_login_mode and inserts this one in its place. A result of -1 means the insert
			// failed, and that turns into false.
			long rlt = DBHelper.instance().getDatabase().insertWithOnConflict("device_login_mode", "", values,
    SQLiteDatabase.CONFLICT_REPLACE);
			LogHelper.i("loginopt", "DeviceManager.changeDeviceModel, rlt: " + rlt, null);
			ret = (-1 != rlt);
		}
		return ret;
	}

	/**
	 * 查询登录方式
	 * @param sn
	 * @return LoginMode
	 */
	public int checkDeviceLoginModeBySNOrIP(long sn) {
		// Runs exactly the same query as checkDeviceLoginMode: the sn argument is matched against
		// the deviceID column, and the same default applies.
		synchronized (DBHelper.instance()) {
			int loginMode = LoginModule.LOGIN_SAFE_MODE;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT loginMode FROM device_login_mode where deviceID = ?",
								new String[] { String.valueOf(sn) });

				while (cursor.moveToNext()) {
					loginMode = cursor.getInt(cursor
							.getColumnIndex("loginMode"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return loginMode;
		}
	}

	/**
	 * 删除设备
	 * 
	 * 
	 */
	public boolean delDeviceById(int id) {
		// Removes the device row, then its channels and its door detail, all under one lock so no
		// reader sees a half-deleted device. Always returns true, even if the id did not exist.
		synchronized (DBHelper.instance()) {
			DBHelper
					.instance()
					.getDatabase()
					.delete("devices", "id=?",
							new String[] { String.valueOf(id) });
			ChannelManager.instance().deleteChannelsByDid(id);
			DoorDetailManager.instance().delDetailByDeviceId(id);
		}
		return true;

	}

	/**
	 * 更新channel个数
	 * 
	 * 
	 */
	public void updateChnCountById(int devId, int chnCount) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			// The count is put as its string form, for example 4 becomes "4".
			values.put("channelcount", String.valueOf(chnCount));
			DBHelper.instance().getDatabase()
					.update("devices", values, "id = ?", new String[]{String.valueOf(devId)});
		}
	}
	
	/**
	 * 手动更新设备port
	 * 
	 * @param devId
	 * @param port
	 */
	public void updateDevicePort(int devId, int port){
		// Encrypts the port's decimal text, for example 8080 becomes the encryption of "8080", so
		// readers that decrypt the port column get it back. If encryption or the update throws,
		// the row is left unchanged.
		synchronized (DBHelper.instance()) {
			try {
				ContentValues values = new ContentValues();
				
				String Dstring  = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", String.valueOf(port));
				values.put("port", Dstring);
				DBHelper.instance().getDatabase()
						.update("devices", values, "id = ?",new String[] { String.valueOf(devId) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			

		}
	}

	/**
	 * 更新设备
	 * 
	 * 
	 */
	public boolean updateDevice(Device device) {
		// Rewrites a device's editable columns, matched by device.getId(). Unlike addDevice, it
		// does not write type, isCloudLocal or isFuckingKL, so those keep their stored values.
		synchronized (DBHelper.instance()) {
			try {
				ContentValues values = new ContentValues();
				// As in addDevice, a failure here drops ip, port and username from the update, so
				// those columns keep their old values while the rest are rewritten.
				try {
					String realIp = device.getIp();
					String realPort = device.getPort();
					String realUsername = device.getUserName();
					
					String encryptIp = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realIp);
					String encryptPort = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realPort);
					String encryptUsername = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realUsername);
					
					values.put("ip", encryptIp);
					values.put("port", encryptPort);
					values.put("username", encryptUsername);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A password encryption failure goes to the outer catch, skipping the update and
				// returning false.
				values.put("password", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getPassWord()));
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview",
						device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("isAlarm",
						device.isAlarm() ? 1 : 0);
				values.put("uid", device.getUid());

				// The number of rows that update changed is not checked, so an id with no row
				// still returns true.
				DBHelper.instance()
						.getDatabase()
						.update("devices", values, "id=?",
								new String[] { String.valueOf(device.getId()) });
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch(Exception e){
				e.printStackTrace();
				return  false;
			}

			// For type 1 the door detail is updated under the same id. The device must be a
			// DoorDevice, or the cast throws.
			if (device.getType() == 1) {
				DoorDevice device2 = (DoorDevice) device;
				DoorDetail detail = new DoorDetail(device2.getId(),
						device2.getSubscribe(), device2.getSoundOnly(),
						device2.getmRoomNo(), device2.getmShowRoomNo());
				DoorDetailManager.instance().updateDetail(detail);
			}
		}
		return true;
	}
	
	/**
	 * Writes only the four encrypted credential columns. If an encryption throws partway, the
	 * columns already put are still written. If none were put, the values are empty, and
	 * SQLiteDatabase.update throws IllegalArgumentException for empty values.
	 */
	public void updateIPPortUserNamePwd(Device device){
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			try {
				values.put("ip", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getIp()));
				values.put("port", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getPort()));
				values.put("username", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getUserName()));
				values.put("password", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getPassWord()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DBHelper.instance()
					.getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(device.getId()) });
		}
	}

	/**
	 * 更新设备
	 * 
	 * 
	 */
	public boolean updateDeviceAfterLogin(Device device) {
		// Same as updateDevice, but it also writes isCloudLocal and the isFuckingKL column, so
		// this variant refreshes the fields known only after a login.
		synchronized (DBHelper.instance()) {
			try 
			{
				ContentValues values = new ContentValues();
				
				try {
					String realIp = device.getIp();
					String realPort = device.getPort();
					String realUsername = device.getUserName();
					
					String encryptIp = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realIp);
					String encryptPort = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realPort);
					String encryptUsername = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realUsername);
					
					values.put("ip", encryptIp);
					values.put("port", encryptPort);
					values.put("username", encryptUsername);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				values.put("password", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", device.getPassWord()));
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview",
						device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("isAlarm",
						device.isAlarm() ? 1 : 0);
				values.put("uid", device.getUid());
				values.put("isCloudLocal",
						device.getFromCloudLocal());
				values.put("isFuckingKL",
						device.getIsKL());
				
				DBHelper.instance()
						.getDatabase()
						.update("devices", values, "id=?",
								new String[] { String.valueOf(device.getId()) });
			} 
			catch(SQLException e) {
				e.printStackTrace();
				return false;
			}
			catch(Exception e){
				e.printStackTrace();
				return  false;
			}

			if (device.getType() == 1) {
				DoorDevice device2 = (DoorDevice) device;
				DoorDetail detail = new DoorDetail(device2.getId(),
						device2.getSubscribe(), device2.getSoundOnly(),
						device2.getmRoomNo(), device2.getmShowRoomNo());
				DoorDetailManager.instance().updateDetail(detail);
			}
		}
		return true;
	}
	
	/**
	 * 更新设备
	 * 
	 * 
	 */
	public boolean updateDeviceAboutVTO(int hasVTO, int deviceId) {
		// Sets the hasVTO column read by getDeviceByID, getDeviceByUID, getDeviceByChannelID and
		// getDeviceBySN, where exactly 1 reads as true. Always returns true.
		synchronized (DBHelper.instance()) {

			ContentValues values = new ContentValues();
			values.put("hasVTO", hasVTO);

			DBHelper.instance()
					.getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(deviceId) });
		}
		return true;
	}
	
	
	/**
	 * pwd is stored exactly as passed, with no encryption in this method. Readers such as
	 * getDeviceByID decrypt this column and use an empty password when decryption fails.
	 */
	public boolean updateDevicePwd(String pwd ,int id){
		synchronized (DBHelper.instance()) {

			ContentValues values = new ContentValues();
			// Always returns true, whether or not any row matched the id.
			values.put("password", pwd);

			DBHelper.instance()
					.getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(id) });
		}
		return true;
	}
	
	public void updateDeviceAlarm(int devId, boolean isAlarm){
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			// Stored as 1 or 0, matching how addDevice writes the isAlarm column.
			values.put("isAlarm", isAlarm?1:0);
			DBHelper.instance().getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(devId) });
		}
	}
	

	/**
	 * 获取设备
	 * 
	 * 
	 */
	public Device getDeviceByID(int id) {
		// Returns null when no device matches, on either the cloud path or the local path.
		Device device = null;
		// ids from 1000000 upwards refer to cloud devices
		if (id >= 1000000) {
			// The cloud branch returns before the DBHelper lock is taken and reads through
			// DeviceDao for the current username, using id minus 1000000. For example, 1000005
			// looks up cloud id 5. The password there is decrypted with the login password as its
			// key, not with the fixed key.
			String userName = GlobalCommonProviderData.getInstance()
					.getUsername();
			DeviceEntity tmpDevice = DeviceDao
					.getInstance(mContext, userName).getDeviceById(
							id - 1000000);
			if (tmpDevice != null) {
				device = tmpDevice.toDevice();
				String pwd = Easy4IpComponentApi
						.instance()
						.AesDecrypt256(
								GlobalCommonProviderData.getInstance()
										.getLoginPassword(),
								tmpDevice.getPassWord());
				device.setPassWord(pwd);
			}
			return device;
		}

		synchronized (DBHelper.instance()) {
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where id = ?",
							new String[] { String.valueOf(id) });
			// The device's own stored type decides the subclass. If several rows matched, the last
			// one overwrites device.
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				if (type == 1) {
					device = new DoorDevice();
					DoorDetail detail = DoorDetailManager
							.instance()
							.getDetailByDeviceId(
									cursor.getInt(cursor
											.getColumnIndex("id")));
					if (detail != null) {
						((DoorDevice) device).setSoundOnly(detail
								.getSoundonly());
						((DoorDevice) device).setSubscribe(detail
								.getSubscribe());
						((DoorDevice) device).setmRoomNo(detail.getRoomno());
						((DoorDevice) device).setmShowRoomNo(detail
								.getShowroomno());
					}
				} else if (type == 2 || type == 3) {
					device = new AlarmBoxDevice();
				} else {
					device = new Device();
				}

				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				
				try {
					String ip= cursor.getString(cursor.getColumnIndex("ip"));
					String port=cursor.getString(cursor.getColumnIndex("port"));
					String username=cursor.getString(cursor.getColumnIndex("username"));
					
					String realIp= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
					String realPort=Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
					String realUsername= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", username);
					
					device.setIp(realIp);
					device.setPort(realPort);
					// Logs the decrypted and stored port only when both are non-empty.
					if(!TextUtils.isEmpty(realPort) && !TextUtils.isEmpty(port)){
						LogHelper.i("devport","realPort:"+realPort+"  encryptPort:"+port,null);
					}
					device.setUserName(realUsername);
				} catch (Exception e) {
					e.printStackTrace();
					device.setIp("");
					device.setPort("37777");
					device.setUserName("admin");
				}
				String password=cursor.getString(cursor.getColumnIndex("password"));
				String realPassword;
				try {
					realPassword= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",password);
				} catch (Exception e) {
					e.printStackTrace();
					realPassword="";
				}
				device.setPassWord(realPassword);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// The flags below count as true only when the stored value is exactly 1.
				device.setSupportPreview(cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) == 1);
				
				device.setHasVTO(cursor.getInt(cursor
						.getColumnIndex("hasVTO")) == 1);
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				device.setFromCloudLocal(cursor.getInt(cursor
						.getColumnIndex("isCloudLocal")));
				device.setIsKL(cursor.getInt(cursor
						.getColumnIndex("isFuckingKL")));
				
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		return device;
	}

	/**
	 * 获取设备
	 * 
	 * 
	 */
	public Device getDeviceByUID(String uid) {
		// String.valueOf turns a null uid into the text "null", so a null argument matches only a
		// row with that literal uid.
		synchronized (DBHelper.instance()) {
			Device device = null;
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where uid = ?",
							new String[] { String.valueOf(uid) });
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				// Unlike the other single-device readers, types 2 and 3 get a plain Device here,
				// not an AlarmBoxDevice.
				if (type == 1) {
					device = new DoorDevice();
					DoorDetail detail = DoorDetailManager
							.instance()
							.getDetailByDeviceId(
									cursor.getInt(cursor
											.getColumnIndex("id")));
					if (detail != null) {
						((DoorDevice) device).setSoundOnly(detail
								.getSoundonly());
						((DoorDevice) device).setSubscribe(detail
								.getSubscribe());
						((DoorDevice) device).setmRoomNo(detail.getRoomno());
						((DoorDevice) device).setmShowRoomNo(detail
								.getShowroomno());
					}
				} else {
					device = new Device();
				}

				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				
				try {
					String ip= cursor.getString(cursor.getColumnIndex("ip"));
					String port=cursor.getString(cursor.getColumnIndex("port"));
					String username=cursor.getString(cursor.getColumnIndex("username"));
					
					String realIp= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
					String realPort=Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
					String realUsername= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", username);
					
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUsername);
				} catch (Exception e) {
					e.printStackTrace();
					device.setIp("");
					device.setPort("37777");
					device.setUserName("admin");
				}
				String password=cursor.getString(cursor.getColumnIndex("password"));
				String realPassword;
				try {
					realPassword= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",password);
				} catch (Exception e) {
					e.printStackTrace();
					realPassword="";
				}
				device.setPassWord(realPassword);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				device.setSupportPreview(cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) == 1);
				
				device.setHasVTO(cursor.getInt(cursor
						.getColumnIndex("hasVTO")) == 1);
				
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				device.setFromCloudLocal(cursor.getInt(cursor
						.getColumnIndex("isCloudLocal")));
				device.setIsKL(cursor.getInt(cursor
						.getColumnIndex("isFuckingKL")));
			}
			if (null != cursor) {
				cursor.close();
			}
			return device;
		}
	}

	/**
	 * 获取设备
	 * 
	 * 
	 */
	public Device getDeviceByChannelID(int chnId) {
		// The subquery maps the channel id to its owning device through channels.did. If the
		// channel does not exist, no row is returned and the result is null.
		synchronized (DBHelper.instance()) {
			Device device = null;
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery(
							"SELECT * FROM devices WHERE id = (SELECT did FROM channels WHERE id = ?)",
							new String[] { String.valueOf(chnId) });
			// Uses if rather than while, so only the first row is read.
			if (cursor.moveToNext()) {
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				if (type == 1) {
					device = new DoorDevice();
					DoorDetail detail = DoorDetailManager
							.instance()
							.getDetailByDeviceId(
									cursor.getInt(cursor
											.getColumnIndex("id")));
					if (detail != null) {
						((DoorDevice) device).setSoundOnly(detail
								.getSoundonly());
						((DoorDevice) device).setSubscribe(detail
								.getSubscribe());
						((DoorDevice) device).setmRoomNo(detail.getRoomno());
						((DoorDevice) device).setmShowRoomNo(detail
								.getShowroomno());
					}
				} else if (type == 2 || type == 3) {
					device = new AlarmBoxDevice();
				} else {
					device = new Device();
				}

				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				
				try {
					String ip= cursor.getString(cursor.getColumnIndex("ip"));
					String port=cursor.getString(cursor.getColumnIndex("port"));
					String username=cursor.getString(cursor.getColumnIndex("username"));
					
					String realIp= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
					String realPort=Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
					String realUsername= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", username);
					
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUsername);
				} catch (Exception e) {
					e.printStackTrace();
					device.setIp("");
					device.setPort("37777");
					device.setUserName("admin");
				}
				String password=cursor.getString(cursor.getColumnIndex("password"));
				String realPassword;
				try {
					realPassword= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",password);
				} catch (Exception e) {
					e.printStackTrace();
					realPassword="";
				}
				device.setPassWord(realPassword);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				device.setSupportPreview(cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) == 1);
				
				device.setHasVTO(cursor.getInt(cursor
						.getColumnIndex("hasVTO")) == 1);
				
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				device.setFromCloudLocal(cursor.getInt(cursor
						.getColumnIndex("isCloudLocal")));
				device.setIsKL(cursor.getInt(cursor
						.getColumnIndex("isFuckingKL")));
			}
			if (null != cursor) {
				cursor.close();
			}
			return device;
		}
	}
	
	
	/**
	 * 根据设备SN查找设备
	 * 
	 * @param sn
	 * @return 设备，可能为空
	 */
	public Device getDeviceBySN(String sn) {
		// The SN lives in the ip column in encrypted form, so the SN is encrypted and compared as
		// ciphertext. A match therefore requires that encrypting the same SN gives the same stored
		// text.
		synchronized (DBHelper.instance()) {
			Device device = null;
			
			String encryptSn = "";
			try {
				encryptSn = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", sn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// As in getAllDevice, the query and loop are not wrapped in try, so a query failure
			// reaches the caller.
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery("select * from devices where ip = ?",
							new String[] { encryptSn });
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				if (type == 1) {
					device = new DoorDevice();
					DoorDetail detail = DoorDetailManager
							.instance()
							.getDetailByDeviceId(
									cursor.getInt(cursor
											.getColumnIndex("id")));
					if (detail != null) {
						((DoorDevice) device).setSoundOnly(detail
								.getSoundonly());
						((DoorDevice) device).setSubscribe(detail
								.getSubscribe());
						((DoorDevice) device).setmRoomNo(detail
								.getRoomno());
						((DoorDevice) device).setmShowRoomNo(detail
								.getShowroomno());
					}
				} else if (type == 2 || type == 3) {
					device = new AlarmBoxDevice();
				} else {
					device = new Device();
				}
				device.setType(type);
				device.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				
				try {
					String ip= cursor.getString(cursor.getColumnIndex("ip"));
					String port=cursor.getString(cursor.getColumnIndex("port"));
					String username=cursor.getString(cursor.getColumnIndex("username"));
					
					String realIp= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
					String realPort=Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
					String realUsername= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", username);
					
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUsername);
				} catch (Exception e) {
					e.printStackTrace();
					device.setIp("");
					device.setPort("37777");
					device.setUserName("admin");
				}
				String password=cursor.getString(cursor.getColumnIndex("password"));
				String realPassword;
				try {
					realPassword= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",password);
				} catch (Exception e) {
					e.printStackTrace();
					realPassword="";
				}
				device.setPassWord(realPassword);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				device.setSupportPreview(cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) == 1);
				device.setHasVTO(cursor.getInt(cursor
						.getColumnIndex("hasVTO")) == 1);
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				device.setFromCloudLocal(cursor.getInt(cursor
						.getColumnIndex("isCloudLocal")));
				device.setIsKL(cursor.getInt(cursor
						.getColumnIndex("isFuckingKL")));
			}
			if (null != cursor) {
				cursor.close();
			}
			return device;
		}
	}

	/**
	 * 查找
	 * 
	 * 
	 */
	public List<Device> getDeviceByLike(String deviceName, int type) {
		synchronized (DBHelper.instance()) {
			List<Device> devices = new ArrayList<Device>();
			// The name is wrapped in % on both sides, so it matches anywhere in devicename. For
			// example, "cam" matches "Front cam 2". Any % or _ inside deviceName also acts as a
			// wildcard.
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where devicename LIKE ? and type =?",
							new String[] { "%" + deviceName + "%",
									String.valueOf(type) });
			Device device = null;
			while (cursor.moveToNext()) {
				if (type == 1) {
					device = new DoorDevice();
					DoorDetail detail = DoorDetailManager
							.instance()
							.getDetailByDeviceId(
									cursor.getInt(cursor
											.getColumnIndex("id")));
					if (detail != null) {
						((DoorDevice) device).setSoundOnly(detail
								.getSoundonly());
						((DoorDevice) device).setSubscribe(detail
								.getSubscribe());
						((DoorDevice) device).setmRoomNo(detail.getRoomno());
						((DoorDevice) device).setmShowRoomNo(detail
								.getShowroomno());
					}
				}
				else if(type == 2 || type ==3){
					device = new AlarmBoxDevice();
				}else{
					device = new Device();
				}
				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				
				try {
					String ip= cursor.getString(cursor.getColumnIndex("ip"));
					String port=cursor.getString(cursor.getColumnIndex("port"));
					String username=cursor.getString(cursor.getColumnIndex("username"));
					
					String realIp= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
					String realPort=Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
					String realUsername= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", username);
					
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUsername);
				} catch (Exception e) {
					e.printStackTrace();
					device.setIp("");
					device.setPort("37777");
					device.setUserName("admin");
				}
				String password=cursor.getString(cursor.getColumnIndex("password"));
				String realPassword;
				try {
					realPassword= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",password);
				} catch (Exception e) {
					e.printStackTrace();
					realPassword="";
				}
				device.setPassWord(realPassword);
				
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				device.setSupportPreview(cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) != 0);
				
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
				device.setFromCloudLocal(cursor.getInt(cursor
						.getColumnIndex("isCloudLocal")));
				device.setIsKL(cursor.getInt(cursor
						.getColumnIndex("isFuckingKL")));
				
				devices.add(device);

			}
			if (null != cursor) {
				cursor.close();
			}
			return devices;
		}
	}

	/**
	 * Returns "" when there is no row or the query fails, and the last matching row's name if
	 * there are several.
	 */
	public String getDeviceName(int id) {
		synchronized (DBHelper.instance()) {
			String name = "";
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT devicename FROM devices WHERE id = ?",
								new String[] { String.valueOf(id) });

				while (cursor.moveToNext()) {
					name = cursor.getString(cursor
							.getColumnIndex("devicename"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return name;
		}
	}

	/**
	 * Exact match on devicename within one type. count(*) gives one row, so the loop runs once.
	 * The early return closes the cursor itself, because the close below is skipped.
	 */
	public boolean isNameExist(String deviceName, int type) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = DBHelper
					.instance()
					.getDatabase()
					.rawQuery(
							"SELECT count(*) FROM devices WHERE devicename = ? and type = ?",
							new String[] { deviceName, String.valueOf(type) });
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					cursor.close();
					return true;
				}
			}
			if (null != cursor) {
				cursor.close();
			}
			return false;

		}
	}

	/**
	 * True only if count(*) for this id is above zero.
	 */
	public boolean isDevExistByDid(int id) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = DBHelper.instance().getDatabase()
					.rawQuery("SELECT count(*) FROM devices WHERE id = ?",
							new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					cursor.close();
					return true;
				}
			}
			if (null != cursor) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * The ip and port are encrypted first because the columns hold ciphertext. An encryption or
	 * query failure is caught and reported as false, meaning "not found".
	 */
	public boolean isDevExist(String ip, String port, int type) {
		synchronized (DBHelper.instance()) {
			try {
				String encryptIp = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", ip);
				String encryptPort = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", port);
				Cursor cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT count(*) FROM devices WHERE ip = ? and port = ? and type = ?",
								new String[] { encryptIp, encryptPort,
										String.valueOf(type) });
				while (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						cursor.close();
						return true;
					}
				}
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;

		}
	}

	/**
	 * True when the type matches and either the name matches or both the ip and port match. For
	 * example, a new entry with a different name but the same address still counts as existing.
	 */
	public boolean isDevExist(String devName, String ip, String port,
			int type) {
		synchronized (DBHelper.instance()) {
			try {
				String encryptIp = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", ip);
				String encryptPort = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", port);
				Cursor cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT count(*) FROM devices WHERE (devicename = ? or (ip = ? and port = ?)) and type = ?",
								new String[] { devName, encryptIp,
										encryptPort, String.valueOf(type) });
				while (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						cursor.close();
						return true;
					}
				}
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}
	
	/**
	 * No type filter here: a name or encrypted-SN match in any type returns true.
	 */
	public boolean isDevExistBySN(String devName, String SN) {
		synchronized (DBHelper.instance()) {
			try {
				String encryptSN = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", SN);
				Cursor cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT count(*) FROM devices WHERE (devicename = ? or ip = ? )",
								new String[] { devName, encryptSN });
				while (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						cursor.close();
						return true;
					}
				}
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Checks only the encrypted SN against the ip column, across all types.
	 */
	public boolean isDevExistBySN(String SN) {
		synchronized (DBHelper.instance()) {
			try {
				String encryptSN = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", SN);
				Cursor cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT count(*) FROM devices WHERE ip = ?",
								new String[] { encryptSN });
				while (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						cursor.close();
						return true;
					}
				}
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Fills in fixed defaults on the caller's Device object: one channel, a random UUID as uid,
	 * preview type 1 and playback type 2. It then stores the device and gives it one channel and
	 * its alarm channels. Every exception is swallowed, so callers get no failure signal.
	 */
	public void insertCloudDevice(Device device, String channelName,
			String alarmbyChName) {
		synchronized (DBHelper.instance()) {
			try {
				UUID uuid = UUID.randomUUID();
				device.setChannelCount(1);
				device.setUid(uuid.toString().trim());
				device.setPreviewType(1);
				device.setPlaybackType(2);
				// addDevice takes the same DBHelper lock again, which is allowed because Java
				// monitors are reentrant. If it reports failure, no channels are created.
				if (!DeviceManager.instance().addDevice(device)) {
					return;
				}

				// The sequence value for devices, read just after addDevice in the same lock, is
				// used as the new device's id for the channel rows. -1 skips channel creation.
				int id = DBHelper.instance().getSequence(
						"devices");
				if (id != -1) {
					// Builds the single channel's name as the given name plus a two-digit index.
					// For example, "Channel" becomes "Channel 01". Locale.US keeps the digits
					// ASCII.
					final String chnOrDoor = String.format(Locale.US,
							"%s %02d", channelName, 1);

					ChannelManager.instance().insertChannelsByDid(id,
							new String[] { chnOrDoor });
					// The count 20 and alarmbyChName are passed to AlarmChannelManager unchanged.
					AlarmChannelManager.instance().insertAlarmChannelByDev(id,
							20, alarmbyChName);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Finds the smallest n ≥ 1 such that devNameStr + n is not yet used within the given type.
	 * Returns null if the query throws.
	 */
	public String getDefaultDevName(String devNameStr, int type) {
		List<String> list = new ArrayList<String>();
		String devName = null;
		// Prefix pattern: only names starting with devNameStr are loaded, then compared exactly.
		String default_name = devNameStr + "%";

		String sqlStr = "SELECT devicename FROM devices where type = ? and devicename like ?";
		Cursor cursor = null;
		try {
			cursor = DBHelper.instance().getDatabase().rawQuery(sqlStr,
					new String[] { String.valueOf(type), default_name });
			while (cursor.moveToNext()) {

				list.add(cursor.getString(cursor
						.getColumnIndex("devicename")));
			}

			// Trace with devNameStr "Cam" and stored names "Cam1", "Cam2", "Cam10": 1 and 2 are
			// found, 3 is not, so the result is "Cam3". The gap is reused even though 10 exists.
			int num = 1;
			do {
				boolean found = false;
				for (String name : list) {
					final String name2 = devNameStr + num;
					if (name.equals(name2)) {
						found = true;
					}
				}

				if (!found) {
					break;
				}

				++num;
			} while (true);

			devName = devNameStr + num;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return devName;
	}

	/**
	 * True only when both the IP and the port equal the fixed demo values compared below; a null
	 * device gives false.
	 */
	public boolean isDHDemo(Device device) {
		if (null == device)
			return false;
		final String ip = device.getIp();
		final String port = device.getPort();
		if (ip.equals("203.0.113.10") && port.equals("37777")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the stored comma-separated ability list, or "" when the row or the column value is
	 * missing, or the query fails.
	 */
	public String getDeviceLocalAbility(int deviceId) {
		String localAbility = "";
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"select localAbility from devices where id = ?",
								new String[] { String.valueOf(deviceId) });
				while (cursor.moveToNext()) {
					localAbility = cursor.getString(cursor
							.getColumnIndex("localAbility"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return localAbility;
	}

	/**
	 * Adds one ability to the device's comma-separated localAbility list unless it is already
	 * present.
	 */
	public void setDeviceLocalAbility(int deviceId, String ability) {
		synchronized (DBHelper.instance()) {
			// This runs inside the DBHelper lock that getDeviceLocalAbility also takes; Java
			// monitors are reentrant, so the nested lock does not deadlock. The check matches whole
			// comma-separated entries, so an ability is treated as present only when stored as its
			// own entry. Example: with "ab,cd" stored, adding "cd" changes nothing.
			String newLocalAbility = getDeviceLocalAbility(deviceId);
			if (!TextUtils.isEmpty(newLocalAbility)) {
				if (("," + newLocalAbility + ",").contains("," + ability + ",")) {
					return;
				}
				// Appends with a comma separator. For example, "ab" plus "cd" becomes "ab,cd".
				newLocalAbility += ("," + ability);
			} else {
				// With nothing stored yet, the new list is just the ability itself, with no
				// leading comma.
				newLocalAbility = ability;
			}
			ContentValues values = new ContentValues();
			values.put("localAbility", newLocalAbility);
			DBHelper.instance().getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(deviceId) });
		}
	}

	/**
	 * 获取某一个设备的类型
	 * 
	 * @param uid
	 * @return
	 */
	public int getDeviceType(String uid) {
		// Returns 0 when no device has this uid or the query fails. If several rows share the uid,
		// the last one's type is returned.
		synchronized (DBHelper.instance()) {
			int type = 0;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT type FROM devices where uid = ?",
								new String[] { uid });
				while (cursor.moveToNext()) {
					type = cursor.getInt(cursor
							.getColumnIndex("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return type;
		}
	}
	
	/**
	 * 根据uid获取设备SN(存于ip字段)
	 * @param uid
	 * @return
	 */
	public String getDeviceSN(String uid) {
		// Decrypts the SN held in the ip column. If decryption throws, the catch leaves ip at its
		// previous value, which is "" for a single row.
		synchronized (DBHelper.instance()) {
			String ip = "";
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT ip FROM devices where uid = ?",
								new String[] { uid });
				while (cursor.moveToNext()) {
					String encryptSn = cursor.getString(cursor
							.getColumnIndex("ip"));
					String realSn= Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",encryptSn);
					ip = realSn;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return ip;
		}
	}

	/**
	 * Same channel-to-device subquery as getDeviceByChannelID, but only the type is read, with 0
	 * when the channel or device is missing.
	 */
	public int getDeviceType(int chnId) {
		synchronized (DBHelper.instance()) {
			int type = 0;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM devices WHERE id = (SELECT did FROM channels WHERE id = ?)",
								new String[] { String.valueOf(chnId) });
				while (cursor.moveToNext()) {
					type = cursor.getInt(cursor
							.getColumnIndex("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return type;
		}
	}
	
	/**
	 * Returns the stored pushReceivePeriod text, or "" when no row is found or the query fails.
	 */
	public String getPushReceivePeriod(int deviceID) {

		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			String period = "";
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery("SELECT pushReceivePeriod FROM devices WHERE id = ?",
								new String[] { String.valueOf(deviceID) });
				while (cursor.moveToNext()) {
					period = cursor
							.getString(cursor
									.getColumnIndex("pushReceivePeriod"));

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return period;
		}
	}
	
	/**
	 * 按did更新周期
	 * @param did
	 * @param period
	 */
	public void updatePushReceivePeriod(int did, String period) {
		// The period string is stored as given, with no format check here.
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("pushReceivePeriod", period);
			
			DBHelper.instance()
					.getDatabase()
					.update("devices", values, "id = ?", new String[] { String.valueOf(did) });
		}
	}
	
	/**
	 * 获取常用设备
	 * @return
	 */
	public List<Device> getAllTopDevice() {
		// Reads every topdevice row into a plain Device with ip, port, type, username and sort.
		// These columns are not decrypted, matching insertToTopDevice, which stores them as plain
		// text.
		synchronized (DBHelper.instance()) {
			List<Device> topDevices = new ArrayList<Device>();
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery("SELECT * FROM topdevice ", new String[] { });
				while (cursor.moveToNext()) {
					String ip = cursor.getString(cursor.getColumnIndex("ip"));
					String port = cursor.getString(cursor.getColumnIndex("port"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String username = cursor.getString(cursor.getColumnIndex("username"));
					int sort = cursor.getInt(cursor.getColumnIndex("sort"));
					
					Device device = new Device();
					device.setIp(ip);
					device.setPort(port);
					device.setType(type);
					device.setUserName(username);
					device.setSort(sort);
					
					topDevices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			
			return topDevices;
		}
	}
	
	/**
	 * Cloud entries store the account in username. Local entries leave username out of the row, so
	 * it takes the column's default.
	 */
	public void insertToTopDevice(Device device,boolean isCloud ,String account) {
		LogUtil.d("topdev", "insertToTopDevice device:"+device+"--isCloud:"+isCloud+"--account:"+account);
		synchronized (DBHelper.instance()) {
			if(isCloud){
				ContentValues values = new ContentValues();
				values.put("ip", device.getIp());
				values.put("port", device.getPort());
				values.put("type", device.getType());
				values.put("sort", device.getSort());
				values.put("username", account);
				
				// insert's -1 failure result is ignored, so a failed insert goes unreported.
				DBHelper.instance().getDatabase().insert("topdevice", "", values);
			}else{
				ContentValues values = new ContentValues();
				values.put("ip", device.getIp());
				values.put("port", device.getPort());
				values.put("type", device.getType());
				values.put("sort", device.getSort());
				
				DBHelper.instance().getDatabase().insert("topdevice", "", values);
			}
			
		}
	}
	
	public void clearAllTopDevice() {
		synchronized (DBHelper.instance()) {
			// Removes every top-device entry, cloud and local alike.
			DBHelper.instance().getDatabase().execSQL("delete FROM topdevice");
		}
	}
	
	public void cancelDeviceByIp(String ip) {
		synchronized (DBHelper.instance()) {
			// Matches the plain-text ip stored by insertToTopDevice and removes every entry with
			// that ip.
			DBHelper.instance().getDatabase().delete("topdevice", "ip =?", new String[]{ip});
		}
	}
	
	/**
	 * 清除表中的本地常用设备记录
	 */
	public void clearAllLocalTopDevice() {
		synchronized (DBHelper.instance()) {
			// Removes only rows with a NULL username, which are the local entries when the
			// username column defaults to NULL. Cloud entries carry an account name and are kept.
			DBHelper.instance().getDatabase().execSQL("DELETE FROM topdevice WHERE username is NULL");
		}
	}
	
	 /****************获取关联报警通道*****************/
    public String getLinkAlarmChannel(int deviceId) {
    		// Returns the stored linkAlarmChannel text for the device, or "" when there is no row
    		// or the query fails.
    		synchronized (DBHelper.instance()) {
    			String alarmChannel = "";
    			Cursor cursor = null;
    			try {
    				cursor = DBHelper
    								.instance()
    								.getDatabase()
    								.rawQuery("select linkAlarmChannel from devices where id = ?",
    										new String[] { String.valueOf(deviceId) });
    				while (cursor.moveToNext()) {
    					alarmChannel = cursor.getString(cursor.getColumnIndex("linkAlarmChannel"));
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally {
    				if (null != cursor) {
    					cursor.close();
    				}
    			}
    			return alarmChannel;
    		}
    }
    
    /**
     * Overwrites the stored value for the device. A missing id updates nothing and reports
     * nothing.
     */
    public void setLinkAlarmChannel(int deviceId, String linkChannel) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("linkAlarmChannel", linkChannel);
            
            DBHelper.instance()
                    .getDatabase()
                    .update("devices", values, "id=?",
                            new String[] { String.valueOf(deviceId) });
        }
    }
	
}
