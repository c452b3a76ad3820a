/*
 * Sends updateCustomerKey, the field that UpdateCustomerCard returns, to
 * strategy.pay.UpdateCustomerStatusGet and binds the integer updateCustomerStatus.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdateCustomerStatusGet extends SaasApiRequest{
	public static class RequestData {
		public String updateCustomerKey;
	}
	
	public static class ResponseData {
		/**
		 * Because this is a primitive, a missing key leaves 0, which cannot be told apart from a
		 * reply that sends 0.
		 */
		public int updateCustomerStatus;
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				// Gson parses the re-serialized org.json text. On a JsonParseException the trace
				// is printed and data stays null.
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
				"strategy.pay.UpdateCustomerStatusGet",
				new Gson().toJson(data), 
				"1349650");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
