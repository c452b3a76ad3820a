/*
 * Writes a device's stream definition through device.info.SetStreamDefinition. It shares its fixed
 * third buildSaasApi argument with GetStreamDefinition, and its reply maps to one placeholder int.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetStreamDefinition extends SaasApiRequest {
	public RequestData data = new RequestData();

	public SetStreamDefinition() {

	}

	/**
	 * Both strings are sent as given, and either one left null is omitted from the JSON rather
	 * than sent as null.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.info.SetStreamDefinition",
				new Gson().toJson(data), "1411797");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		/**
		 * A reply Gson cannot parse prints a trace and leaves data null.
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

	/**
	 * definition is sent as free text, with no value check before build.
	 */
	public static class RequestData {
		public String deviceId;
		public String definition;
	}

	public static class ResponseData {
		public int _nouse;
	}
}
