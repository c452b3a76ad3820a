/*
 * Holds the result of one device login: the handle (0 means invalid), device counts, identifiers
 * and error code.
 */
package com.mm.android.mobilecommon.login;

//登录产生的句柄，句柄有效的情况下可以继续进行局域网业务
public class LoginHandle{
	public long handle;
	
	public int diskNumber;
	public int alarmInNumber;
	public int alarmOutNumber;

	public String deviceId; 
	public String serialNumber;
	
	public int channelNumber;
	public int leftLogTimes;
	
	public int errorCode;
	public int dvrType;
}
