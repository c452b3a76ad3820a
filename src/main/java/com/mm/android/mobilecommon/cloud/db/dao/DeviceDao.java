/*
 * Keeps DeviceEntity rows in an ORMLite table with sn, user name and port stored AES-encrypted
 * under DEV_KEY, while callers pass and receive plain values. add and updateDevice encrypt the
 * entity in place before saving. The single-column updaters encrypt only the sn used to find the
 * row. Most readers decrypt the returned entities in place. updateAll brings the table in line
 * with a given list: it inserts or updates each entry, then deletes local rows the list lacks,
 * along with their channels and push records. Every public method is synchronized on the instance,
 * and each failure is printed and swallowed, leaving a default result.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
	// AES 密钥，用于加解密 sn、用户名、端口列
	private static final String DEV_KEY = "YOUR_DEVICE_AES_KEY";

	/**
	 * context and dbName are kept only so updateAll can open a ChannelDao on the same database.
	 */
	private Context context;
	private String dbName;
	private DatabaseHelper helper;
	/**
	 * Remains null when getDao throws in the constructor, so every later call fails on first use.
	 */
	private Dao<DeviceEntity, Integer> deviceDao;

	/**
	 * Builds a new instance on each call and caches none, so synchronized only orders calls made
	 * on one object.
	 */
	public static DeviceDao getInstance(Context context, String dbName) {
		return new DeviceDao(context, dbName);
	}

	/**
	 * 初始化Dao
	 */
	public DeviceDao(Context context, String dbName) {
		this.context =  context;
		this.dbName = dbName;
		helper = DatabaseHelper.getHelper(context, dbName);
		try {
			deviceDao = helper.getDao(DeviceEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows are read without decryption and handed to updateDevice, so whatever is stored in sn,
	 * user name and port is encrypted once more and written back; device types 8 to 10 are not
	 * included.
	 */
	public synchronized void updateAllOldDeviceEnCrypt() {

		// Starts empty so a failed query leaves nothing to loop over.
		List<DeviceEntity> list = new ArrayList<DeviceEntity>();
		try {
			list = deviceDao.queryBuilder()
							.where()
							.in("devType",
									2,
									3,
									5,
									6,
									7).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (DeviceEntity device : list) {
			updateDevice(device);
		}
	}

	/**
	 * Encryption mutates the passed entity, so afterwards the caller's object holds ciphertext in
	 * sn, user name and port.
	 */
	public synchronized void add(DeviceEntity deviceEntity) {
		try {
			encryptColumnSNUserName(deviceEntity);
			this.deviceDao.create(deviceEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改 DeviceEntity 表 数据
	 * 
	 * @param deviceEntity
	 */
	public synchronized void updateDevice(DeviceEntity deviceEntity) {
		// update matches by id, so the entity must carry its row id, as updateAll sets before
		// calling this.
		try {
			encryptColumnSNUserName(deviceEntity);
			this.deviceDao.update(deviceEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public synchronized void updateDeviceName(String deviceSn, String deviceName) {
		try {
			// The sn column holds ciphertext, so the plain sn is encrypted and matched for
			// equality; this relies on the same sn always encrypting to the same stored text.
			// Every row with that sn is updated, and the name is stored as given.
			UpdateBuilder<DeviceEntity, Integer> ub = deviceDao.updateBuilder();
			deviceSn = Aes256Utiles.encrypt(DEV_KEY,deviceSn);

			ub.where().eq("sn", deviceSn);
			ub.updateColumnValue("devicename", deviceName);
			ub.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void updateDevicePwd(String deviceSn, String pwd) {
		try {
			UpdateBuilder<DeviceEntity, Integer> ub = deviceDao.updateBuilder();
			deviceSn = Aes256Utiles.encrypt(DEV_KEY,deviceSn);
			ub.where().eq("sn", deviceSn);
			// The password is written exactly as passed, without encryption here.
			ub.updateColumnValue("password", pwd);
			ub.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void updateVideoEncryPwd(String deviceSn, String cloudFreePwd) {
		try {
			UpdateBuilder<DeviceEntity, Integer> ub = deviceDao.updateBuilder();
			deviceSn = Aes256Utiles.encrypt(DEV_KEY,deviceSn);
			ub.where().eq("sn", deviceSn);
			// This column uses a different key from DEV_KEY: the MD5 of the current login
			// username, passed to the Easy4Ip AES call, so reading it back depends on the same
			// user being logged in.
			ub.updateColumnValue("cloudFreePwd",Easy4IpComponentApi.instance().AesEncrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()),cloudFreePwd));
			ub.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void updateEncryptMode(String deviceSn, int encryptMode) {
		try {
			UpdateBuilder<DeviceEntity, Integer> ub = deviceDao.updateBuilder();
			deviceSn = Aes256Utiles.encrypt(DEV_KEY,deviceSn);
			ub.where().eq("sn", deviceSn);
			ub.updateColumnValue("encryptmode",encryptMode);
			ub.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 更新报警订阅状态
     *
     * @param deviceSn
     * @param pir
     */
	public synchronized void updateDeviceSubscribe(String deviceSn, String pir) {
		try {
			UpdateBuilder<DeviceEntity, Integer> ub = deviceDao.updateBuilder();
			deviceSn = Aes256Utiles.encrypt(DEV_KEY, deviceSn);
			ub.where().eq("sn", deviceSn);
			// The pir string is written unchanged into alarmSubscription.
			ub.updateColumnValue("alarmSubscription", pir);
			ub.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the id of the first row whose stored sn equals the encrypted argument, or -1 when
	 * nothing matches or the query throws.
	 */
	public synchronized int getDidByDeviceSn(String deviceSn) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> qb = deviceDao.queryBuilder();
			deviceSn = Aes256Utiles.encrypt(DEV_KEY,deviceSn);

			result = qb.where().eq("sn", deviceSn).query();
			if (result.size() > 0) {
				return result.get(0).getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public synchronized void updateAll(List<DeviceEntity> deviceList) {
		for (DeviceEntity de : deviceList) {

			// de still holds a plain sn here; getDeviceBySN encrypts it for the lookup and returns
			// a decrypted copy.
			DeviceEntity oldDeviceEntity = getDeviceBySN(de.getSN());

			if (oldDeviceEntity == null) {// 新增
				add(de);
			} else {// 修改

				// Copying the id makes updateDevice overwrite the existing row instead of missing
				// it.
				de.setId(oldDeviceEntity.getId());
				// 传入数据中不含以下字段，沿用本地值
				de.setCloudFreePwd(oldDeviceEntity.getCloudFreePwd());
				de.setPreviewType(oldDeviceEntity.getPreviewType());
				de.setPlaybackType(oldDeviceEntity.getPlaybackType());
				updateDevice(de);
			}
		}

		/*
		 * 获取所有本地设备进行比较，传入列表中没有的删除
		 */
		List<DeviceEntity> allDevLocalList = getALLDeviceListWithoutDecrypt();// 获取本地所有设备
		for (DeviceEntity de : allDevLocalList) {
			if (!deviceList.contains(de)) {// 本地有设备，传入列表中没有，则本地删除
				deleteById(de.getId());

				// de.getSN() is still the encrypted stored value, because this list was never
				// decrypted.
				ChannelDao.getInstance(context, dbName).deleteBySn(de.getSN());
				PushManager.instance().delPushByDeviceId(de.getId());
			}
		}
	}

	/**
	 * 获取用户的所有设备。不解密。update接口专用
	 * 
	 * @return
	 */
	public synchronized List<DeviceEntity> getALLDeviceListWithoutDecrypt() {
		// Covers the same devType set as getALLDeviceList (2, 3, 5 to 10) but returns stored
		// ciphertext and no sorting.
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										2,
										3,
										5,
										6,
										7,
										8,
										9,
										10)
								.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据SN号获取用户的设备。有解密
	 * 
	 * @param sn
	 * @return
	 */
	public synchronized DeviceEntity getDeviceBySN(String sn) {

		// Stays null when encryption or the query throws, which makes the method return null.
		List<DeviceEntity> result = null;
		try {
			sn = Aes256Utiles.encrypt(DEV_KEY,sn);

			result = deviceDao.queryForEq("sn", sn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null && result.size() > 0) {
			// Every matching row is decrypted, but only the first is returned.
			decryptColumnSNUserName(result);
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据id号获取用户的设备。有解密
	 * 
	 * @param id
	 * @return
	 */
	public synchronized DeviceEntity getDeviceById(int id) {
		DeviceEntity result = null;
		try {
			// queryForId yields null when no row has this id; null is returned without decryption.
			result = deviceDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (result != null) {
			decryptColumnSNUserName(result);
		}
		return result;
	}

	/**
	 * 获取用户的所有设备。有解密
	 * 
	 * @return
	 */
	public synchronized List<DeviceEntity> getALLDeviceList() {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										2,
										3,
										5,
										6,
										7,
										8,
										9,
										10)
								.query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// After decryption, sortDeviceByType moves types 5 and 6 to the end.
		decryptColumnSNUserName(result);

		return sortDeviceByType(result);
	}

	/**
	 * The caller supplies the devType values to match; the result is decrypted but not sorted.
	 */
	public synchronized List<DeviceEntity> getAllDeviceListWithNeed(
			Object... objects) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {

			result = deviceDao.queryBuilder().where()
					.in("devType", objects).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		decryptColumnSNUserName(result);
		return result;
	}

	/**
	 * Adds the condition that the devcieIsShared column equals 0 to the caller's devType filter.
	 */
	public synchronized List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(
			Object... objects) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			result = deviceDao
								.queryBuilder()
								.where()
								.eq("devcieIsShared", 0)
								.and()
								.in("devType", objects).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		decryptColumnSNUserName(result);
		return result;
	}

	/**
	 * 获取用户的所有可实时预览设备。有解密
	 * 
	 * @return
	 */
	public synchronized List<DeviceEntity> getALLPreviewDeviceList() {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			// The preview set is types 2, 3, 5, 7, 8, 9 and 10, leaving out 6.
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										2,
										3,
										5,
										7,
										8,
										9,
										10)
								.query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		decryptColumnSNUserName(result);
		return result;
	}

	/**
	 * 获取用户的所有录像设备。
	 * 
	 * @return
	 */
	public synchronized List<DeviceEntity> getDeviceList() {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			// Leaves out types 5 and 6.
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										2,
										3,
										7,
										8,
										9,
										10)
								.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		decryptColumnSNUserName(result);
		return result;
	}
	
	public synchronized List<DeviceEntity> getDoorDeviceList() {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			// Selects only types 5 and 6 and, unlike getALLDeviceList, does not reorder them.
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										5,
										6)
								.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		decryptColumnSNUserName(result);
		return result;
	}

	/**
	 * 根据设备名称模糊查询
	 * 
	 * @param name
	 * @return
	 */
	public synchronized List<DeviceEntity> getDeviceListLikeName(String name) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();

		try {
			// devicename is stored in plain text, so LIKE works directly; name is wrapped in % on
			// both sides, a null name becomes "%null%", and any % or _ inside name act as
			// wildcards.
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										2,
										3,
										7,
										8,
										9,
										10)
								.and()
								.like("devicename", "%" + name + "%")
								.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		decryptColumnSNUserName(result);

		return result;
	}
	
	public synchronized List<DeviceEntity> getDoorDeviceListLikeName(String name) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();

		try {
			// Same substring match as above, restricted to devType 5.
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",5)
								.and()
								.like("devicename", "%" + name + "%")
								.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		decryptColumnSNUserName(result);

		return result;
	}

	/**
	 * 根据设备名称模糊查询所有设备
	 * 
	 * @param deviceName
	 * @return
	 */
	public synchronized List<DeviceEntity> getAllDeviceListLikeName(
			String deviceName) {

		List<DeviceEntity> result = new ArrayList<DeviceEntity>();

		try {
			// Spans all eight types from getALLDeviceList, but the matches come back unsorted.
			result = deviceDao
								.queryBuilder()
								.where()
								.in("devType",
										2,
										3,
										5,
										7,
										6,
										8,
										9,
										10)
								.and()
								.like("devicename",
										"%" + deviceName + "%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		decryptColumnSNUserName(result);

		return result;
	}

	public synchronized void deleteById(int id) {
		try {
			// Removes only the device row; updateAll also clears channels and pushes for devices
			// it drops.
			deviceDao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized long getAllDeviceCount() {

		long result = 0;
		try {
			// Counts every row in the table regardless of devType.
			result = deviceDao.queryBuilder().countOf();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加密 SN、用户名和端口
	 * 
	 * @param de
	 */
	private void encryptColumnSNUserName(DeviceEntity de) {
		// One try covers all three fields: if encrypting sn throws, user name and port are left
		// untouched, and add or updateDevice still saves the entity.
		try {

			de.setSN(Aes256Utiles.encrypt(DEV_KEY, de.getSN()));
			de.setUserName(Aes256Utiles.encrypt(DEV_KEY,
					de.getUserName()));

				de.setPort(Aes256Utiles.encrypt(DEV_KEY, de.getPort()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解密 SN、用户名和端口
	 * 
	 * @param de
	 */
	private void decryptColumnSNUserName(DeviceEntity de) {
		// Same single try as encryption, so a failure on sn leaves user name and port encrypted.
		try {
			de.setSN(Aes256Utiles.decrypt(DEV_KEY, de.getSN()));

			de.setUserName(Aes256Utiles.decrypt(DEV_KEY,
					de.getUserName()));

				de.setPort(Aes256Utiles.decrypt(DEV_KEY, de.getPort()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 遍历设备列表，解密 SN、用户名和端口
	 * 
	 * @param list
	 */
	private void decryptColumnSNUserName(List<DeviceEntity> list) {
		// The try sits inside the loop, so a row that fails to decrypt does not stop the rest.
		for (DeviceEntity de : list) {
			try {
				de.setSN(Aes256Utiles.decrypt(DEV_KEY, de.getSN()));

				de.setUserName(Aes256Utiles.decrypt(DEV_KEY,
						de.getUserName()));

					de.setPort(Aes256Utiles.decrypt(DEV_KEY, de.getPort()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 按设备类型排序，门禁类设备（类型 5、6）排在最后
	 * 
	 * @return
	 */
	private List<DeviceEntity> sortDeviceByType(List<DeviceEntity> list) {

		// A stable partition: types in order [5, 2, 6, 3] come out as [2, 3, 5, 6], with input
		// order kept inside each group.
		List<DeviceEntity> sortList = new ArrayList<DeviceEntity>();
		// A null or empty input yields a new empty list, not the input itself.
		if (list == null || list.size() <= 0) {
			return sortList;
		}
		List<DeviceEntity> otherList = new ArrayList<DeviceEntity>();
		List<DeviceEntity> accessControlList = new ArrayList<DeviceEntity>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDeviceType() == 5
					|| list.get(i).getDeviceType() == 6) {
				accessControlList.add(list.get(i));
			} else {
				otherList.add(list.get(i));
			}
		}
		sortList.addAll(otherList);
		sortList.addAll(accessControlList);
		return sortList;
	}

	public synchronized List<String> getEasy4ip() {
		List<String> list = new ArrayList<String>();
		QueryBuilder<DeviceEntity, Integer> qb = deviceDao.queryBuilder();
		try {
			// SNs are returned as stored, without decryption.
			qb.where().eq("devPlatform", 1);
			List<DeviceEntity>  devs = qb.query();
			for (DeviceEntity deviceEntity : devs) {
				list.add(deviceEntity.getSN());
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return list;
	}

	public synchronized void deleteEasy4ip() {
		// Deletes every devPlatform 1 row; channel and push records are not touched here.
		DeleteBuilder<DeviceEntity, Integer> qb = deviceDao.deleteBuilder();
		try {
			qb.where().eq("devPlatform", 1);
			qb.delete();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	public synchronized int getMaxId() {
		int max = 0;
		GenericRawResults<String[]> result = null;
		try {
			// The raw SQL names the CloudDevices table directly; on an empty table MAX gives NULL,
			// the checks below skip it, and 0 is returned.
			result = deviceDao.queryRaw("select MAX(id) from CloudDevices");
			// 只取第一行
			for (String[] rawResults : result) {
				if (rawResults != null && rawResults[0] != null && !("".equals(rawResults[0]))) {
					max = Integer.parseInt(rawResults[0]);
				}
				// MAX returns a single row, so only the first is read.
				break;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the raw result even when parsing or iteration throws.
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return max;
	}
}
