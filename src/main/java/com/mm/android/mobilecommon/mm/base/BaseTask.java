/*
 * Base AsyncTask for device work that needs a login handle. doInBackground gets a handle for
 * mLoginDevice, runs the subclass's doTask with it, then releases the handle by device id. A
 * failed login skips doTask.
 */
package com.mm.android.mobilecommon.mm.base;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;

public abstract class BaseTask extends AsyncTask<String, Integer, Integer>{
	/**
	 * Must be set before execute(); doInBackground reads it without a null check.
	 */
	protected Device mLoginDevice;
	
	@Override
	protected Integer doInBackground(String... params)
	{
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle.handle == 0)
		{
			// A failed login with no error code becomes -1, so a failure never returns 0.
			if(loginHandle.errorCode == 0){					
				return -1;
			}		
			return loginHandle.errorCode;
		}
		
		Integer retValue = doTask(loginHandle, params);
		// The release is reached only when doTask returns normally.
		LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		return retValue;
	}
	
	protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
