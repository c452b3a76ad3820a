/*
 * Reads a device's stream definition by sending deviceId through device.info.GetStreamDefinition
 * and decoding the single definition string from the reply.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetStreamDefinition extends SaasApiRequest {
	public RequestData data = new RequestData();

	public GetStreamDefinition() {
	}

	/**
	 * A null deviceId is left out by Gson, so the body then becomes {}.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.info.GetStreamDefinition",
				new Gson().toJson(data), "1411797");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * If Gson throws JsonParseException, the trace is printed and data remains null.
		 */
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(jsonData.toString(),
						new TypeToken<ResponseData>() {
						}.getType());
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * Null when the reply omits this key.
		 */
		public String definition;
	}
}
