/*
 * Asks the SaaS API to delete a password or RFID card key. The caller names the key, its type, the
 * device and the AP in data, and build() serializes them with Gson for buildSaasApi. The reply
 * maps to a ResponseData holding only _nouse.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 删除密码/RFID卡<br>
 *
 */
public class DeleteKeys extends SaasApiRequest {
	
	public RequestData data;
	
	public DeleteKeys() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("ag.operate.DeleteKeys", new Gson().toJson(data), "1579467");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		/**
		 * All four fields are Strings, so Gson leaves out of the JSON body any that are null
		 * rather than sending null.
		 */
		public String keyId;
		public String type;
		public String deviceId;
		public String apId;
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject joRoot) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(joRoot.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData {
		public int _nouse;
	}
}
