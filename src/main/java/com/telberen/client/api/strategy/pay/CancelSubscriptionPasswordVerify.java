/*
 * Sends a password to strategy.pay.CancelSubscriptionPasswordVerify. The reply model has only a
 * placeholder field, so the bound ResponseData holds nothing beyond _nouse.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CancelSubscriptionPasswordVerify extends SaasApiRequest{
	public static class RequestData {
		public String password;
	}
	
	public static class ResponseData {
		/**
		 * Gson sets _nouse only if the reply JSON has that key; otherwise it stays 0.
		 */
		public int _nouse;
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(j.toString(), ResponseData.class);
			} catch (JsonParseException ee) {
				ee.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi(
				"strategy.pay.CancelSubscriptionPasswordVerify",
				new Gson().toJson(data), 
				"1351391");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
