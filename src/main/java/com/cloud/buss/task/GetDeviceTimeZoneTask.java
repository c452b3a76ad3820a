/*
 * Fetches one device's time zone off the main thread through Easy4IpComponentApi. It passes the
 * parsed result code, plus a DeviceEntity parsed from the same JSON when that code is 20000, to an
 * optional listener on the main thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceTimeZoneTask extends AsyncTask<String, String, Integer> {

	private String sn;
	private DeviceEntity deviceEntity;
	private GetDeviceTimeZoneListener mListener;

	public GetDeviceTimeZoneTask(String sn, GetDeviceTimeZoneListener listener) {
		this.sn = sn;
		this.mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String jsonString = Easy4IpComponentApi.instance().GetDeviceTimeZone(sn, "");
		int result = JsonUtil.parseJSONToResult(jsonString);
		// For any other code deviceEntity stays null, so the listener is called with null.
		if (result == 20000) {
			deviceEntity = JsonUtil.parseDeviceTimeZone(jsonString);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onGetDeviceTimeZoneResult(result, deviceEntity);
		}
	}

	public interface GetDeviceTimeZoneListener {
		public abstract void onGetDeviceTimeZoneResult(int result, DeviceEntity deviceEntity);
	}

}
