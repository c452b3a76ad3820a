package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.shelter.QueryShelterTask;
import com.mm.buss.cctv.shelter.SetShelterTask;
import com.mm.buss.cctv.shelter.ShelterManager;

/**
 * Stateless facade over ShelterManager; the setters below only edit the CFG_SHELTER_INFO passed
 * in, and nothing reaches the device until saveShelterInfo is called.
 */
public class BlindDetectConfig {
	
	private static BlindDetectConfig instance;
	
	/**
	 * Lazily created without synchronization, so calls from several threads at once can build more
	 * than one instance; this is harmless only while the class keeps no state.
	 */
	public static BlindDetectConfig getInstance() {
		if (null == instance) {
			instance = new BlindDetectConfig();
		}
		return instance;
	}
	
	/**
	 * 查询盲区检测配置
	 *
	 * <p> @param device 设备
	 * <p> @param nChannelIndex 通道号
	 * <p> @param queryListener 查询配置结果监听接口
	 */
	public void queryShelterInfo(Device device, int nChannelIndex, QueryShelterTask.QueryListener queryListener) {
		ShelterManager.getInstance().queryShelter(device, nChannelIndex, queryListener);
	}
	
	/**
	 * 保存盲区检测配置
	 *
	 * <p> @param device 设备
	 * <p> @param nChannelIndex 通道号
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param setListener 盲区检测配置结果监听接口
	 */
	public void saveShelterInfo(Device device, int nChannelIndex, CFG_SHELTER_INFO shelterInfo, SetShelterTask.SetListener setListener) {
		ShelterManager.getInstance().applyShelter(device, nChannelIndex, shelterInfo, setListener);
	}
	
	/**
	 * 是否启用盲区检测配置
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param bEnable 是否启用盲区检测
	 */
	public void setEnable(CFG_SHELTER_INFO shelterInfo, boolean bEnable) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.bEnable = bEnable;
	}
	
	/**
	 * 设置盲区检测配置时间表
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param stuTimeSection 时间表
	 */
	public void setTimeSection(CFG_SHELTER_INFO shelterInfo, CFG_TIME_SECTION[][] stuTimeSection) {
		// Every setter returns silently on a null config, so callers get no signal that the edit
		// was dropped.
		if (null == shelterInfo) {
			return;
		}
		// Stores the caller's array reference, so later changes to that array also change this
		// config before it is saved.
		shelterInfo.stuTimeSection = stuTimeSection;
	}
	
	/**
	 * 是否和录像联动
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param bRecordEnable 是否和录像联动
	 */
	public void setRecordEnable(CFG_SHELTER_INFO shelterInfo, boolean bRecordEnable) {
		// Only the config itself is null-checked; stuEventHandler is assumed to exist.
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.bRecordEnable = bRecordEnable;
	}
	
	/**
	 * 设置录像掩码
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param masks 录像掩码
	 */
	public void setRecordMask(CFG_SHELTER_INFO shelterInfo, int[] masks) {
		// The mask is written into the existing dwRecordMask array, and abRecordMask is then set
		// so the record mask is marked as present in the config.
		if (null == shelterInfo) {
			return;
		}
		StringUtility.intArrayToMask(masks, shelterInfo.stuEventHandler.dwRecordMask);
		shelterInfo.stuEventHandler.abRecordMask = true;
	}
	
	/**
	 * 联动录像解除时间
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param nRecordLatch 联动录像解除时间
	 */
	public void setRecordLatch(CFG_SHELTER_INFO shelterInfo, int nRecordLatch) {
    	if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.nRecordLatch = nRecordLatch;
	}
	
	/**
	 * 是否触发报警输出
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param bAlarmOutEn 是否触发报警输出
	 */
	public void setAlarmOutEnable(CFG_SHELTER_INFO shelterInfo, boolean bAlarmOutEn) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
	}
	
	/**
	 * 设置报警输出掩码
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param masks 报警输出掩码
	 */
	public void setAlarmOutMask(CFG_SHELTER_INFO shelterInfo, int[] masks) {
		// Same pattern as setRecordMask: fill dwAlarmOutMask in place, then set abAlarmOutMask.
		if (null == shelterInfo) {
			return;
		}
		StringUtility.intArrayToMask(masks, shelterInfo.stuEventHandler.dwAlarmOutMask);
		shelterInfo.stuEventHandler.abAlarmOutMask = true;
	}
	
	/**
	 * 报警输出解除时间
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param nAlarmOutLatch 报警输出解除时间
	 */
	public void setAlarmOutLatch(CFG_SHELTER_INFO shelterInfo, int nAlarmOutLatch) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
	}
	
	/**
	 * 是否开启抓图
	 *
	 * <p> @param shelterInfo 盲区检测配置信息
	 * <p> @param bSnapshotEn 是否开启抓图
	 */
	public void setSnapshotEnable(CFG_SHELTER_INFO shelterInfo, boolean bSnapshotEn) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.bSnapshotEn = bSnapshotEn;
	}
}
