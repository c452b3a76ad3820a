/*
 * Fetches one device's time information off the main thread through Easy4IpComponentApi. It hands
 * the parsed result code, plus a DeviceEntity parsed from the same JSON when that code is 20000,
 * to an optional listener on the main thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceTimeInfoTask extends AsyncTask<String, String, Integer> {

	private String sn;
	private DeviceEntity deviceEntity;
	private GetDeviceTimeInfoListener listener;

	public GetDeviceTimeInfoTask(String sn, GetDeviceTimeInfoListener listener) {
		this.sn = sn;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String jsonString = Easy4IpComponentApi.instance().GetDeviceTimeInfo(sn);
		int result = JsonUtil.parseJSONToResult(jsonString);
		// For any other code deviceEntity stays null and the listener receives null.
		if (result == 20000) {
			deviceEntity = JsonUtil.parseDeviceTimeInfo(jsonString);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onGetDeviceTimeInfoResult(result, deviceEntity);
		}
	}

	public interface GetDeviceTimeInfoListener {
		public abstract void onGetDeviceTimeInfoResult(int result, DeviceEntity deviceEntity);
	}

}
