/*
 * Gathers every locally stored device and registers them for P2P login in one step.
 * setPreLoginDevice() merges the DeviceManager lists for arguments 0, 2, 1 and 3, in that order.
 * It converts the merged list to login parameters and hands them to addP2PDevices.
 */
package com.mm.android.mobilecommon.login;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

public class PreLoginModule{
	private static PreLoginModule mModule;
	public static final int MAX_RELOGIN_COUNT=5;
	/**
	 * Created on the first call and then reused.
	 */
	public static PreLoginModule instance(){
		if(mModule == null)
		{
			mModule = new PreLoginModule();
		}
		return mModule;
	}
	
	public void setPreLoginDevice(){
		List<Device> listDevice = new ArrayList<Device>();
		// Duplicates across the four lists are not filtered out.
		listDevice.addAll(DeviceManager.instance().getAllDevice(0));
		listDevice.addAll(DeviceManager.instance().getAllDevice(2));
		listDevice.addAll(DeviceManager.instance().getAllDevice(1));
		listDevice.addAll(DeviceManager.instance().getAllDevice(3));
		List<DeviceLoginParams> listParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(listDevice);
		LoginSAASModule.instance().addP2PDevices(listParams);
	}
}
