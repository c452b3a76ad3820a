/*
 * Forwards each disconnect to a Handler as a message with what 0 and the device serial as obj;
 * login results are ignored.
 */
package com.cloud.saas.login;

import android.os.Handler;

public class LoginObserver implements LoginListener.ILoginObserver {

	private Handler mHandler;

	public LoginObserver(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onNetSDKDisconnect(String dev) {
		mHandler.obtainMessage(0, dev).sendToTarget();
	}

	@Override
	public void onLoginResult(int loginType, String dev, int retVal) {
	}

}
