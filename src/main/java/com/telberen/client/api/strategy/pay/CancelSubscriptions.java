/*
 * Sends channelId, deviceId and deviceStrategyListId to strategy.pay.CancelSubscriptions and binds
 * cancelSubscriptionsKey from the reply. CancelSubscriptionsStatusGet takes a field of the same
 * name in its request.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CancelSubscriptions extends SaasApiRequest{
	public static class RequestData {
		public String channelId;
		public String deviceId;
		/**
		 * deviceStrategyListId is a String, so leaving it null drops it from the request JSON
		 * rather than sending null.
		 */
		public String deviceStrategyListId;
	}
	
	public static class ResponseData {
		/**
		 * This stays null when the reply lacks the key or parsing fails.
		 */
		public String cancelSubscriptionsKey;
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
				"strategy.pay.CancelSubscriptions",
				new Gson().toJson(data), 
				"1580722");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
