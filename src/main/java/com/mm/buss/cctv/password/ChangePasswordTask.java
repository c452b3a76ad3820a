/*
 * Changes the password of the device's login user and reports the result code to a PasswordManager
 * listener. doTask turns both passwords and the user name into char arrays with StringUtility
 * using UTF-8. It sends the old and new user records through OperateUserInfoNew and returns 0 on
 * success or INetSDK.GetLastError on failure.
 */
package com.mm.buss.cctv.password;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.StringUtility;

public class ChangePasswordTask extends BaseTask {
	private String newPassword;
	private String oldPassword;

	/**
	 * Captured at construction, so the result goes to the listener given then.
	 */
	private PasswordManager.PasswordListener listener;

	public ChangePasswordTask(Device loginDevice, String newPassword, String oldPassword, PasswordManager.PasswordListener listener) {
		this.mLoginDevice = loginDevice;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		dispatchResult(result);
	}

	protected void dispatchResult(Integer result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... args) {
		USER_INFO_NEW userNew = new USER_INFO_NEW();
		// Only userNew gets the user name; userOld carries just the old password.
		USER_INFO_NEW userOld = new USER_INFO_NEW();
		char[] charPassword = StringUtility.StringToCharArray(newPassword, "UTF-8");
		char[] oldPassword = StringUtility.StringToCharArray(this.oldPassword, "UTF-8");
		userNew.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
		userNew.passWord = charPassword;
		userOld.passWord = oldPassword;

		// operation type 6: modify the user's password
		if (!INetSDK.OperateUserInfoNew(loginHandle.handle, 6, userOld, userNew, 5000)) {
			return INetSDK.GetLastError();
		}

		return 0;
	}
}
