/*
 * Asks the device, on a background thread, whether its logged-in user holds a named right, and
 * hands the filled result to a listener on the UI thread. queryRights3 builds the request from the
 * device user name and the task parameters and stores the outcome in rightsResult. It returns a
 * code that notifyResult uses only when no result was stored.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;

public class QueryRightsTask extends AsyncTask{
	
	public interface RightsResultListener{
		public void onResult(OUT_QueryRights rights);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryRights3((String[])params);
	}

	@Override
	protected void onPostExecute(Object o) {
		notifyResult((Integer) o);
	}

	protected Device device;
	private RightsResultListener listener;
	private OUT_QueryRights rightsResult;
	
	public QueryRightsTask(Device device, RightsResultListener listener){
		this.listener = listener;
		this.device = device;
	}

	/**
	 * params[0] is the right name and must be present. An optional params[1] becomes a one-element
	 * rights list, and any further entries are ignored.
	 */
	protected Integer queryRights3(String... params) {
		IN_QueryRights in_queryPts = new IN_QueryRights();
		in_queryPts.nUserName = device.getUserName();
		in_queryPts.right = params[0];
		if (params.length > 1) {
			String[] ruleNames = new String[]{params[1]};
			in_queryPts.rights = ruleNames;
		}
		// The result is created before the login check, so on login failure it is still non-null,
		// and the login error code (-1 when it carries none) is recorded on it here.
		rightsResult = new OUT_QueryRights();
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(this.device);
		if (loginHandle.handle == 0) {
			rightsResult.nErrorCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
			return rightsResult.nErrorCode;
		}
		boolean result = CommonConfigServer.instance().queryRights(loginHandle.handle, in_queryPts, rightsResult);
		// A false query result still returns 0; the outcome is carried only by nHasRight.
		rightsResult.nHasRight = result;
		return 0;
	}

	protected void notifyResult(Integer result) {
		if (null != listener) {
			if (null == rightsResult) {
				rightsResult = new OUT_QueryRights();
				rightsResult.nErrorCode = result;
			}
			listener.onResult(rightsResult);
		}
	}
}
