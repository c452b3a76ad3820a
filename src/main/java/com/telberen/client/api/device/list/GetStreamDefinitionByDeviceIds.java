/*
 * Fetches a definition value for each device id in a list. The caller fills data.deviceList, and
 * build() serializes it with Gson and passes it to buildSaasApi. The Response from
 * createResponse() then fills data through parseData.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStreamDefinitionByDeviceIds extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	public GetStreamDefinitionByDeviceIds() {
	}
	
	public boolean build() {
		String strData = new Gson().toJson(data);	
		return this.buildSaasApi("device.list.GetStreamDefinitionByDeviceIds", strData, "1430743");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		/**
		 * An empty list is still sent as an empty array, because Gson writes any non-null
		 * collection.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<>();
		
		public static class DeviceListElement {
			public String deviceId;
		}
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		/**
		 * A JsonParseException is printed, not thrown, which leaves data null for the caller to
		 * detect.
		 */
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			
			try {
				this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public static class ResponseData {
		public List<DeviceListElement> deviceList = new ArrayList<>();
		
		public static class DeviceListElement {
			public String deviceId;
			public String definition;
		}
	}
}
