/*
 * Login event callbacks: subclasses must handle results and disconnects; log and device-state
 * callbacks are optional no-ops.
 */
package com.lorreno.opensdk.login;

public abstract class ILoginObserver {

	public void onP2PLogInfo(String json) {
	}

	public void onDeviceState(String deviceId,int state,String info) {
	}

	public abstract int onLoginResult(int connectionType, String deviceId,int result, int p2pPort, String ip);

	public abstract void onNetSDKDisconnect(String deviceId,int errorType);
}
