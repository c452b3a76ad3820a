/*
 * Input holder carrying a registration id, a protocol version that defaults to 1 and an app id
 * that defaults to "0".
 */
package com.mm.android.mobilecommon.mm.params;

public class IN_PushAlarmStop {
	public String strRegisterID; // google push服务器注册的ID
	public int nProtocolVersion = 1;
	public String strAppID = "0";
}
