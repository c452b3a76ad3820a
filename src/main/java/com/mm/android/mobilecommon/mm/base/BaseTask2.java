package com.mm.android.mobilecommon.mm.base;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Like BaseTask, but it forces a new login first. A failed login returns its errorCode, or -1
 * when it carries none.
 */
public abstract class BaseTask2 extends AsyncTask<String, Integer, Integer>{
	protected Device mLoginDevice;

	@Override
	protected Integer doInBackground(String... params)
	{
		//先注销旧句柄，再重新获取登录句柄
		LoginModule.instance().logOut(mLoginDevice.getId());
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle.handle == 0)
			return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
			
		Integer retValue = doTask(loginHandle, params);
		LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		return retValue;
	}
	
	protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
