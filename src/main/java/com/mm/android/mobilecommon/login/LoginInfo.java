/*
 * Carries LAN login inputs: device address, port, credentials, type and id.
 */
package com.mm.android.mobilecommon.login;

//局域网登录信息
public class LoginInfo {
	 public String deviceIp;
     public int devicePort;
     public String username;
     public String password;
     public int loginType;
     public String deviceId;
}
