/*
 * Reads a JSON body with integer "code", string "desc" and an object "data", and hands "data" to
 * the subclass's parseData. The date header for these responses is x-hs-date.
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiResponse extends TelberenResponse {

	private com.telberen.client.BaseLogger logger = TelberenClientEnvironment.getLogger();

	@Override
	public void parse() {
		try {
			JSONObject json = new JSONObject(getBody());
			this.apiRetCode = json.getInt("code");
			this.apiRetDesc = json.getString("desc");
			// getJSONObject throws when "data" is missing or is not an object. In that case
			// parseData is skipped and the failure is logged, while code and desc keep the values
			// already assigned.
			JSONObject data = json.getJSONObject("data");
			if (data != null) {
				this.parseData(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logger.e("CivilApiResponse parse fail.");
		}
	}

	public abstract void parseData(JSONObject data);

	@Override
	public String getDateHeader() {
		return "x-hs-date";
	}
}
