/*
 * Lazily created singleton that starts password change tasks.
 */
package com.mm.buss.cctv.password;

import com.mm.android.mobilecommon.entity.db.Device;

public class PasswordManager {
	private static PasswordManager instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PasswordManager getInstance() {
		if(instance == null) {
			instance = new PasswordManager();
		}
		return instance;
	}

	private PasswordListener listener = null;

	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	public interface PasswordListener {
		public void onResult(int result);
	}

	public void changePassword(Device loginDevice, String newPassword, String oldPassword) {
		// The current listener is handed to the task, so a later setListener call does not
		// redirect a task already started.
		ChangePasswordTask task = new ChangePasswordTask(loginDevice, newPassword, oldPassword, listener);
		task.execute(new String[0]);
	}
}
