/*
 * Holds only column-name constants for device login mode records; it has no fields or methods.
 */
package com.mm.android.mobilecommon.entity.db;

public class DeviceLoginMode
{
    public final static String COL_DEVICE_ID="deviceID";
	public final static String COL_LOGIN_MODE="loginMode";
	public final static String COL_DEVICE_TYEP="type";
	public final static String COL_IS_SPECIAL_DEVICE="deviceModel";

}
