/*
 * Helpers for shelter settings. queryShelterConfig and setShelterConfig hand the work to
 * ShelterManager along with the caller's listener. The setters change a CFG_SHELTER_INFO owned by
 * the caller in place, and each returns at once if it is null. Changes reach the device only when
 * the object is passed to setShelterConfig.
 */
package com.mm.android.base.remoteconfig;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.shelter.QueryShelterTask;
import com.mm.buss.cctv.shelter.SetShelterTask;
import com.mm.buss.cctv.shelter.ShelterManager;

public class ShelterConfig 
{
	private static ShelterConfig instance = null;
	
	/**
	 * Lazily creates one shared object on first call and is not synchronized.
	 */
	public static ShelterConfig getInstance()
	{
		if(null == instance)
		{
			instance = new ShelterConfig();
		}
		return instance;
	}

	public void queryShelterConfig(Device device, int channelId, 
			QueryShelterTask.QueryListener listener)
	{
		ShelterManager.getInstance().queryShelter(device, channelId, listener);
	}
	
	public void setShelterConfig(Device device, int channelId, 
			CFG_SHELTER_INFO shelterInfo, SetShelterTask.SetListener listener)
	{
		ShelterManager.getInstance().applyShelter(device, channelId, shelterInfo, listener);
	}
	
	public void setEnable(CFG_SHELTER_INFO shelterInfo, boolean bEnable)
	{
		if(null == shelterInfo)
		{
			return;
		}
		shelterInfo.bEnable = bEnable;
	}
	
	public void setTimeSection(CFG_SHELTER_INFO shelterInfo, 
			CFG_TIME_SECTION[][] stuTimeSection)
	{
		if(null == shelterInfo)
		{
			return;
		}
		// Keeps a reference to the caller's array rather than a copy.
		shelterInfo.stuTimeSection = stuTimeSection;
	}
	
	public void setRecordEnable(CFG_SHELTER_INFO shelterInfo, boolean bRecordEnable)
	{
		if(null == shelterInfo)
		{
			return;
		}
		shelterInfo.stuEventHandler.bRecordEnable = bRecordEnable;
	}
	
	public void setRecordDays(CFG_SHELTER_INFO shelterInfo, int[] days)
	{
		if(null == shelterInfo)
		{
			return;
		}
		// Fills dwRecordMask through StringUtility.intArrayToMask and then sets abRecordMask to
		// true. setAlarmOutChannels follows the same two steps for the alarm output mask.
		StringUtility.intArrayToMask(days, 
				shelterInfo.stuEventHandler.dwRecordMask);
		shelterInfo.stuEventHandler.abRecordMask = true;
	}
	
	public void setRecordLatch(CFG_SHELTER_INFO shelterInfo, int nRecordLatch)
	{
		if(null == shelterInfo)
		{
			return;
		}
		shelterInfo.stuEventHandler.nRecordLatch = nRecordLatch;
	}
	
	public void setAlarmOutEnable(CFG_SHELTER_INFO shelterInfo, boolean bAlarmOutEn)
	{
		if(null == shelterInfo)
		{
			return;
		}
		shelterInfo.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
	}
	
	public void setAlarmOutChannels(CFG_SHELTER_INFO shelterInfo, int[] channels)
	{
		if(null == shelterInfo)
		{
			return;
		}
		StringUtility.intArrayToMask(channels, 
				shelterInfo.stuEventHandler.dwAlarmOutMask);
		shelterInfo.stuEventHandler.abAlarmOutMask = true;
	}
	
	public void setAlarmOutLatch(CFG_SHELTER_INFO shelterInfo, int nAlarmOutLatch)
	{
		if(null == shelterInfo)
		{
			return;
		}
		shelterInfo.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
	}
	
	public void setSnapshotEnable(CFG_SHELTER_INFO shelterInfo, boolean bSnapshotEn)
	{
		if(null == shelterInfo)
		{
			return;
		}
		shelterInfo.stuEventHandler.bSnapshotEn = bSnapshotEn;
	}	
}
