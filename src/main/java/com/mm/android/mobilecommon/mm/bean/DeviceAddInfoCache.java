/*
 * Process-wide cache of which device serial numbers are being added, plus one safe-mode flag that
 * starts as true. Both use concurrent types, so any thread can read and update them without extra
 * locking.
 */
package com.mm.android.mobilecommon.mm.bean;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceAddInfoCache {
	private static volatile DeviceAddInfoCache deviceAddInfoCache;
	private AtomicBoolean isToUseSafeMode = new AtomicBoolean(true);

	private DeviceAddInfoCache() {

	}

	/**
	 * Despite its name, returns the single shared instance, created under double-checked locking
	 * on the volatile field.
	 */
	public static DeviceAddInfoCache newInstance() {
		if (deviceAddInfoCache == null) {
			synchronized (DeviceAddInfoCache.class) {
				if (deviceAddInfoCache == null) {
					deviceAddInfoCache = new DeviceAddInfoCache();
				}
			}
		}
		return deviceAddInfoCache;
	}

	ConcurrentHashMap<String, Boolean> mAddingDeviceCache = new ConcurrentHashMap<String, Boolean>();

	/**
	 * An empty map or an unknown serial gives false. ConcurrentHashMap rejects null keys, so a
	 * null serial throws unless the map is empty.
	 */
	public boolean getDeviceAddCacheBySn(String deviceSN) {
		if (mAddingDeviceCache.size() > 0) {
			Boolean isAdding = mAddingDeviceCache.get(deviceSN);
			if (isAdding == null) {

				return false;
			}
			// The value is read once and that same value is returned.
			return isAdding;
		}
		return false;
	}

	public void setDevicAddInfo(String deviceSn, boolean isAdding) {
		// A null serial number throws NullPointerException.
		mAddingDeviceCache.put(deviceSn, isAdding);
	}

	public void removeDeviceAddInfo(String deviceSN) {
		mAddingDeviceCache.remove(deviceSN);
	}

	public void clearDeviceAddInfo() {
		mAddingDeviceCache.clear();
	}
	
	public boolean getIsToUseSafeMode(){
		return isToUseSafeMode.get();
	}
	
	public void setIsToUseSafeMode(boolean isToUseSafeMode){
		this.isToUseSafeMode.set(isToUseSafeMode);
	}
}
