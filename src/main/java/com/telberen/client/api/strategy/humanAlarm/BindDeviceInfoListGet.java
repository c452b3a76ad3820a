/*
 * Wraps the strategy.humanAlarm.BindDeviceInfoListGet call: callers fill the public data field,
 * build serializes it with Gson and hands it to buildSaasApi, and createResponse supplies a
 * Response whose parseData binds the reply JSON into ResponseData.
 */
package com.telberen.client.api.strategy.humanAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindDeviceInfoListGet extends SaasApiRequest{
	public static class RequestData {
		/**
		 * Gson writes primitive fields even when they are unset, so limit and bindId are sent as 0
		 * unless assigned.
		 */
		public int limit;
		public long bindId;
	}
	
	public static class ResponseData {
		public String requiredModel;
		
		public static class DeviceListElement {
			public long bindId;
			public String channelNum;
			public String ability;
			public String deviceModel;
			public String deviceId;
			public String name;
			
			public static class ChannelListElement {
				public String channelId;
				public String channelName;
				public String strategyStatus;
			}
			
			/**
			 * Gson fills ResponseData through its default constructor, so this initializer runs
			 * and a device whose JSON has no channelList key still yields an empty list rather
			 * than null.
			 */
			public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
		}
		
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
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
				"strategy.humanAlarm.BindDeviceInfoListGet",
				new Gson().toJson(data), 
				"1395471");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
