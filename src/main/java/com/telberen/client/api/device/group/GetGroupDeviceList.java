/*
 * Sends a device.group.GetGroupDeviceList call and maps its reply. build turns the public data
 * object into JSON with Gson and passes it to buildSaasApi. createResponse supplies the Response
 * whose parseData turns the reply JSON into ResponseData, so callers fill data before calling
 * build.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGroupDeviceList extends SaasApiRequest {
	public RequestData data = new RequestData();

	public GetGroupDeviceList() {

	}

	/**
	 * Returns whatever buildSaasApi reports. Gson always writes primitive fields, so leaving
	 * groupId unset sends "groupId":0.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.group.GetGroupDeviceList",
				new Gson().toJson(data), "1470239");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * If Gson rejects the JSON, the trace is printed and data keeps its old value, which is
		 * null on the fresh instance from createResponse, so callers must null-check data.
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
		public long bindId;
		public long groupId;
		public int limit;
	}

	public static class ResponseData {
		/**
		 * Gson starts from this initializer, so the list stays empty, not null, when the reply has
		 * no deviceList key.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

		public static class DeviceListElement {
			public long bindId;
			public String deviceId;
			public List<String> apList = new ArrayList<String>();
			public List<String> channelList = new ArrayList<String>();
		}
	}
}
