/*
 * Sends a cancelSubscriptionsKey, the field that CancelSubscriptions returns, to
 * strategy.pay.CancelSubscriptionsStatusGet and binds the integer cancelSubscriptionsStatus from
 * the reply.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CancelSubscriptionsStatusGet extends SaasApiRequest{
	public static class RequestData {
		/**
		 * If this is left null, the key is omitted and the body serializes as {}.
		 */
		public String cancelSubscriptionsKey;
	}
	
	public static class ResponseData {
		/**
		 * An int cannot be null, so a reply without this key reads as 0, the same as an explicit
		 * 0.
		 */
		public int cancelSubscriptionsStatus;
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
				"strategy.pay.CancelSubscriptionsStatusGet",
				new Gson().toJson(data), 
				"1349650");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
