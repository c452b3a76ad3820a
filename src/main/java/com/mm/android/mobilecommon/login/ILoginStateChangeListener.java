/*
 * Callbacks invoked before switching to another user and when a device disconnects with a result
 * code.
 */
package com.mm.android.mobilecommon.login;

public interface ILoginStateChangeListener {
	/**
	 * "用户登录信息改变后，用户登录信息需做切换前的操作！"
	 * @param nextUserName 将要切换成的用户name！
	 */
	void onBeforeLogout(String nextUserName);
	/**
	 * 设备断开
	 */
	void onDisconnect(String sDeviceId, int result, String sMsg);
}
