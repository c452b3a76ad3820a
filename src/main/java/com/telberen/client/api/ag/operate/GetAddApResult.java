/*
 * Queries the result of adding an AP to a device. build() serializes the device and AP ids with
 * Gson for buildSaasApi. parseData() then maps the reply's top-level keys onto a ResponseData that
 * describes the AP's model, status, name, type, version and capacity.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取添加AP结果<br>
 *
 */
public class GetAddApResult extends SaasApiRequest {
	
	public RequestData data;
	
	public GetAddApResult() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("ag.operate.GetAddApResult", new Gson().toJson(data), "1411505");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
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
		public String apModelName;
		public int apStatus;
		public String apEnable;
		public String apName;
		/**
		 * Primitive fields such as apStatus, isExist and ioType fall back to 0 or false when the
		 * reply lacks them. An absent value therefore looks the same as a real 0 or false.
		 */
		public boolean isExist;
		public String apType;
		public String apVersion;
		public String apModel;
		public int ioType;
		public String apCapacity;
	}
}
