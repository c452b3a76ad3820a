/*
 * Builds one SaaS API call whose only payload is a constant zero, so build always sends
 * {"_nouse":0} under user.config.GetAdvertSwitch with a fixed numeric string, and the Response
 * that createResponse supplies maps the reply object onto ResponseData's enable text and isShow
 * flag.
 */
package com.telberen.client.api.user.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetAdvertSwitch extends SaasApiRequest {
	public RequestData data;

	public GetAdvertSwitch() {
		this.data = new RequestData();
	}

	public boolean build() {
		return buildSaasApi("user.config.GetAdvertSwitch", new Gson().toJson(this.data), "1580676");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public GetAdvertSwitch.ResponseData data;

		/**
		 * A JsonParseException is only printed, so data keeps its previous value, which is null on
		 * a fresh Response.
		 */
		public void parseData(JSONObject result) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(result.toString(), GetAdvertSwitch.ResponseData.class);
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
		public String enable;
		public boolean isShow;
	}
}
