/*
 * Sends a card token, with billing and receipt details for one device channel, to
 * strategy.pay.UpdateCustomerCard and binds updateCustomerKey from the reply.
 * UpdateCustomerStatusGet accepts a field of that name.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdateCustomerCard extends SaasApiRequest{
	public static class RequestData {
		public String channelId;
		public String deviceId;
		/**
		 * Every field here is a String, so any left null is omitted and an untouched request
		 * serializes as {}.
		 */
		public String stripeToken;
		public String billAddress;
		public String receiptEmail;
	}
	
	public static class ResponseData {
		/**
		 * This is null when the reply lacks the key.
		 */
		public String updateCustomerKey;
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
				"strategy.pay.UpdateCustomerCard",
				new Gson().toJson(data), 
				"1349650");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
