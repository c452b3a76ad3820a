/*
 * Requests a one-key password for a smart lock AP. The caller fills transferContent plus the
 * device and AP ids, and build() serializes the nested object with Gson for buildSaasApi.
 * parseData() reads back the key id, the key text and a time string.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取智能锁onekey密码<br>
 *
 */
public class ObtainApSnapKey extends SaasApiRequest {

	public RequestData data;
	
	public ObtainApSnapKey() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("ag.operate.ObtainApSnapKey", new Gson().toJson(data), "1579467");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		public TransferContent transferContent;
		public String deviceId;
		public String apId;

		public static class TransferContent {
			public String type;
			public long number;
			public long effectTime;
		}

		public RequestData() {
			// Created up front so callers can set transferContent.type, number and effectTime
			// directly without a null check. If it were set to null, Gson would drop the
			// transferContent key from the body.
			transferContent = new TransferContent();
		}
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
		public String keyId;
		public String snapKey;
		public String time;
	}
}
