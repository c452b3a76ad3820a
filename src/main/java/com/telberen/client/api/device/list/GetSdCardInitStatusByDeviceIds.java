/*
 * Fetches a needInit value for each device id in a list. The caller adds DeviceListElement entries
 * to data and calls build(), which passes the Gson JSON to buildSaasApi. After parseData, the
 * caller reads ResponseData.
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

public class GetSdCardInitStatusByDeviceIds extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	public GetSdCardInitStatusByDeviceIds() {
	}
	
	public boolean build() {
		String strData = new Gson().toJson(data);	
		return this.buildSaasApi("device.list.GetSdCardInitStatusByDeviceIds", strData, "1390302");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		public List<DeviceListElement> deviceList = new ArrayList<>();
		
		public static class DeviceListElement {
			public String deviceId;
		}
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		/**
		 * If Gson rejects the reply, the stack trace is printed and data stays null, so callers
		 * must check it before reading deviceList.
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
			/**
			 * Held as text exactly as Gson reads it, so a boolean or number in the reply arrives
			 * in its string form.
			 */
			public String needInit;
		}
	}
}
