/*
 * Answers login results with 0 and posts each disconnect to the given Handler as message 0 whose
 * obj is the device id.
 */
package com.lorreno.opensdk.login;

import android.os.Handler;

public class LoginObserver extends ILoginObserver {

		public LoginObserver( Handler handler){
			mHandler = handler;
		}
		private Handler mHandler;
		
	    public int onLoginResult(int connectionType,String deviceId,int result,int p2pPort,String info) {
	    	return 0;
	    }
	    
	    public void onNetSDKDisconnect(String deviceId,int result) {
	    	 mHandler.obtainMessage(0, deviceId).sendToTarget(); 
	    }
	    
	}
