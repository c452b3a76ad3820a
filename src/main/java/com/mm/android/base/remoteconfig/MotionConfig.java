/*
 * Helpers for motion detection settings. Queries and saves go to MotionManager together with the
 * caller's callback. Each setter edits a CFG_MOTION_INFO owned by the caller in place and does
 * nothing when it is null. Edits reach the device only when the caller passes the object to
 * setMotionConfig. The detection region and sensitivity are kept in stuRegion[0] when
 * abDetectRegion is set, and in the top-level fields otherwise.
 */
package com.mm.android.base.remoteconfig;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.n.MotionManager;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.n.MotionSetTask;

public class MotionConfig 
{
	private static MotionConfig instance = null;
	
	private MotionConfig(){}
	
	/**
	 * Creates the instance lazily on first call and is not synchronized.
	 */
	public static MotionConfig getInstance()
	{
		if(null == instance)
		{
			instance = new MotionConfig();
		}
		return instance;
	}
	
	public void queryMotionConfig(Device device, int channelId, 
			MotionQueryTask.MotionQueryCallback callback)
	{
		MotionManager.getInstance().queryMotion(device, channelId, callback);
	}
	
	public void setMotionConfig(Device device, int channelId,
	        CFG_MOTION_INFO motionInfo, MotionSetTask.MotionSetCallback callback)
	{
		MotionManager.getInstance().setMotion(device, channelId, motionInfo, callback);
	}
	
	public void setEnable(CFG_MOTION_INFO motionInfo, boolean bEnable)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.bEnable = bEnable;
	}
	
	public void setTimeSection(CFG_MOTION_INFO motionInfo, 
			CFG_TIME_SECTION[][] stuTimeSection)
	{
		if(null == motionInfo)
		{
			return;
		}
		// Stores the caller's array itself, so later changes to that array show up in motionInfo.
		motionInfo.stuTimeSection = stuTimeSection;
	}
	
	/**
	 * The target grid must have at least 32 rows of 32 cells each. A 2x3 input fills rows 0 and 1,
	 * columns 0 to 2, and every other cell becomes 0. Any input beyond 32 in either direction is
	 * ignored.
	 */
	public void setDetectRegion(CFG_MOTION_INFO motionInfo, byte[][] byRegion)
	{
		if(null == motionInfo)
		{
			return;
		}
		byte[][] region;
		if(motionInfo.abDetectRegion)
		{
			region = motionInfo.stuRegion[0].byRegion;
		}
		else
		{
			region = motionInfo.byRegion;
		}
		// copy into the 32x32 grid, clearing cells outside the given region
		for(int i = 0; i < 32; ++i)
		{
			if(i < byRegion.length)
			{
				for(int j = 0; j < 32; ++j)
				{
					if(j < byRegion[i].length)
					{
						region[i][j] = byRegion[i][j];
					}
					else
					{
						region[i][j] = 0;
					}
				}
			}
			else
			{
				for(int j = 0; j < 32; ++j)
				{
					region[i][j] = 0;
				}
			}
		}
	}

	public void setEventLatch(CFG_MOTION_INFO motionInfo, int nEventLatch)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.nEventLatch = nEventLatch;
	}
	
	public void setSenseLevel(CFG_MOTION_INFO motionInfo, int nSenseLevel)
	{
		if(null == motionInfo)
		{
			return;
		}
		// Uses the same abDetectRegion choice as setDetectRegion, so region and sensitivity end up
		// in the same place.
		if(motionInfo.abDetectRegion)
		{
			motionInfo.stuRegion[0].nSenseLevel = nSenseLevel;
		}
		else
		{
			motionInfo.nSenseLevel = nSenseLevel;
		}
	}
	
	public void setFlashEnable(CFG_MOTION_INFO motionInfo, boolean bFlashEnable)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.bFlashEnable = bFlashEnable;
	}
	
	public void setFlashLatch(CFG_MOTION_INFO motionInfo, int nFlashLatch)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.nFlashLatch = nFlashLatch;
	}
	
	public void setRecordEnable(CFG_MOTION_INFO motionInfo, boolean bRecordEnable)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.bRecordEnable = bRecordEnable;
	}
	
	public void setRecordDays(CFG_MOTION_INFO motionInfo, int[] days)
	{
		if(null == motionInfo)
		{
			return;
		}
		// Hands days and the existing dwRecordMask array to StringUtility.intArrayToMask, then
		// sets abRecordMask to true. setAlarmOutChannels takes the same two steps with
		// dwAlarmOutMask and abAlarmOutMask.
		StringUtility.intArrayToMask(days, 
				motionInfo.stuEventHandler.dwRecordMask);
		motionInfo.stuEventHandler.abRecordMask = true;
	}
	
	public void setRecordLatch(CFG_MOTION_INFO motionInfo, int nRecordLatch)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.nRecordLatch = nRecordLatch;
	}
	
	public void setAlarmOutEnable(CFG_MOTION_INFO motionInfo, boolean bAlarmOutEn)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
	}
	
	public void setAlarmOutChannels(CFG_MOTION_INFO motionInfo, int[] channels)
	{
		if(null == motionInfo)
		{
			return;
		}
		StringUtility.intArrayToMask(channels, 
				motionInfo.stuEventHandler.dwAlarmOutMask);
		motionInfo.stuEventHandler.abAlarmOutMask = true;
	}
	
	public void setAlarmOutLatch(CFG_MOTION_INFO motionInfo, int nAlarmOutLatch)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
	}
	
	public void setSnapshotEnable(CFG_MOTION_INFO motionInfo, boolean bSnapshotEn)
	{
		if(null == motionInfo)
		{
			return;
		}
		motionInfo.stuEventHandler.bSnapshotEn = bSnapshotEn;
	}
}
