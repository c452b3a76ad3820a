/*
 * Adapts an LCSDK_LoginListener to the login observer interface, passing each disconnect and login
 * result straight through with its arguments unchanged.
 */
package com.cloud.saas.listener;

import com.cloud.saas.login.LoginListener;
import com.cloud.saas.saassdk.LCSDK_LoginListener;

public class LoginAdaptListener implements LoginListener.ILoginObserver {
	
	private LCSDK_LoginListener mListener;
	
	/**
	 * The wrapped listener is stored and later called without a null check.
	 */
	public LoginAdaptListener(LCSDK_LoginListener listener){
		mListener = listener;
	}

	@Override
	public void onNetSDKDisconnect(String deviceSn) {
		mListener.onNetSDKDisconnect(deviceSn);
	}

	@Override
	public void onLoginResult(int type, String deviceSn, int loginStatus) {
		mListener.onLoginResult(type, deviceSn, loginStatus);
	}

}
