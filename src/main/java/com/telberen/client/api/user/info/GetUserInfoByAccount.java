/*
 * Sends an account and a type string as JSON under user.info.GetUserInfoByAccount, and the
 * Response from createResponse parses the reply object into a numeric userId and a userStatus
 * string, leaving data as it was if Gson cannot parse it.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetUserInfoByAccount extends SaasApiRequest {
	public RequestData data;

	public GetUserInfoByAccount() {
		this.data = new RequestData();
	}

	public boolean build() {
		return buildSaasApi("user.info.GetUserInfoByAccount", new Gson().toJson(this.data), "1349136");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public GetUserInfoByAccount.ResponseData data;

		public void parseData(JSONObject result) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(result.toString(), GetUserInfoByAccount.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String account;
		public String type;
	}

	public static class ResponseData {
		/**
		 * Stays 0 if the reply has no userId field, since Gson leaves a missing primitive at its
		 * default.
		 */
		public long userId;
		public String userStatus;
	}
}
