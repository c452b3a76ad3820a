/*
 * Reads two settings in one SaaS call with no real input: build sends data, which always
 * serializes to {"_nouse":0}, as user.push.GetUserExperienceSwitch with a fixed numeric string,
 * and the Response from createResponse parses the reply into ResponseData.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetUserExperienceSwitch extends SaasApiRequest {
	public RequestData data;

	public GetUserExperienceSwitch() {
		this.data = new RequestData();
	}

	public boolean build() {
		return buildSaasApi("user.push.GetUserExperienceSwitch", new Gson().toJson(this.data), "1473477");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public GetUserExperienceSwitch.ResponseData data;

		public void parseData(JSONObject result) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(result.toString(), GetUserExperienceSwitch.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public int _nouse;

		public RequestData() {
			this._nouse = 0;
		}
	}

	public static class ResponseData {
		/**
		 * Both settings are held as strings, not booleans, so callers get the reply's text rather
		 * than a parsed flag.
		 */
		public String enable;
		public String logReportEnable;
	}
}
