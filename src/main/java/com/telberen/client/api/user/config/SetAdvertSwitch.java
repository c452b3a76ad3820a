/*
 * Sends an enable string in one SaaS call: build serializes data with Gson and passes it with the
 * method name user.config.SetAdvertSwitch and a fixed numeric string to buildSaasApi, while
 * createResponse yields a Response whose ResponseData holds only a placeholder.
 */
package com.telberen.client.api.user.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetAdvertSwitch extends SaasApiRequest {
	public RequestData data;

	public SetAdvertSwitch() {
		this.data = new RequestData();
	}

	public boolean build() {
		return buildSaasApi("user.config.SetAdvertSwitch", new Gson().toJson(this.data), "1580676");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public SetAdvertSwitch.ResponseData data;

		public void parseData(JSONObject result) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(result.toString(), SetAdvertSwitch.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		/**
		 * Left null unless the caller sets it, and Gson omits null fields by default, so an unset
		 * value sends {}.
		 */
		public String enable;
	}

	public static class ResponseData {
		public int _nouse;

		public ResponseData() {
			this._nouse = 0;
		}
	}
}
