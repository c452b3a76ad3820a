package com.mm.android.mobilecommon.cloud.buss.login;

/**
 * What a device login needs: loginType 0/3 logs in by serial number (deviceSequence) through the
 * p2pServer list, 1/2 by domain.
 */
public class LoginParam {
	public String deviceID;
	public String user;
	public String passWord;
	public int port;
	public int loginType;
	public String deviceSequence;
	public String domain;
	public String[] p2pServer;
}
