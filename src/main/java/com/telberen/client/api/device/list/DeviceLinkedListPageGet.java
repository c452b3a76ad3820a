/*
 * Requests one page of linked devices and keeps only device and channel ids from the reply.
 * build() serializes data with Gson for buildSaasApi. The Response from createResponse() then
 * parses the reply into ResponseData.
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

public class DeviceLinkedListPageGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	public DeviceLinkedListPageGet() {
	}
	
	public boolean build() {
		String strData = new Gson().toJson(data);	
		return this.buildSaasApi("device.list.DeviceLinkedListPageGet", strData, "1307613");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/**
	 * The three ints are always written, as 0 when unset, while type is dropped if null. An
	 * untouched request sends sortType, limit and offset as 0.
	 */
	public static class RequestData {
		public int sortType;
		public int limit;
		public int offset;
		public String type;
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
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

		/**
		 * Gson skips reply keys that have no matching field, so each element keeps only deviceId
		 * and channel ids.
		 */
		public static class DeviceListElement {
			public String deviceId;
			public List<ChannelsElement> channels = new ArrayList<>();
			
			public static class ChannelsElement {
				public String channelId;
			}
		}
	}
}
