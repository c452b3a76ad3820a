/*
 * Wraps the things.easy4ipdevice.GetAlarmEnableList call. The request lists device ids, and the
 * reply returns one DeviceListElement per device. Each element has the same alarm type and channel
 * nesting as AlarmEnableSet's RequestData, except that its id key is "deviceid" in lowercase
 * rather than "deviceId". build serializes data with Gson for buildSaasApi, and parseData maps the
 * reply.
 */
package com.telberen.client.api.things.easy4ipdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAlarmEnableList extends SaasApiRequest {
	
	public GetAlarmEnableList.RequestData data;
	
	public GetAlarmEnableList() {
		super();
		this.data = new GetAlarmEnableList.RequestData();
	}

	@Override
	public boolean build() {
		// With no ids added, the request body is {"deviceIds":[]}.
		return buildSaasApi("things.easy4ipdevice.GetAlarmEnableList", new Gson().toJson(this.data), "1401084");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetAlarmEnableList.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public GetAlarmEnableList.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// On a JsonParseException the trace is printed and data stays unassigned.
				this.data = g.fromJson(object.toString(), GetAlarmEnableList.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		/**
		 * This stays empty when the reply has no deviceList key.
		 */
		public List<GetAlarmEnableList.ResponseData.DeviceListElement> deviceList = new ArrayList<GetAlarmEnableList.ResponseData.DeviceListElement>();
		
		public static class DeviceListElement {
			/**
			 * This is filled only from a lowercase "deviceid" key. A "deviceId" key in the reply
			 * would be ignored.
			 */
			public String deviceid;
			public String devicename;
			public List<String> alarmtype = new ArrayList<String>();
			public List<GetAlarmEnableList.ResponseData.DeviceListElement.ChannelsElement> channels = new ArrayList<GetAlarmEnableList.ResponseData.DeviceListElement.ChannelsElement>();

			public static class ChannelsElement {
				
				public int channelid;
				
				/**
				 * Each channel's type and subtype pairs map here. The list stays empty if the key
				 * is absent.
				 */
				public List<GetAlarmEnableList.ResponseData.DeviceListElement.ChannelsElement.ChannelalarmtypeElement> channelalarmtype = new ArrayList<GetAlarmEnableList.ResponseData.DeviceListElement.ChannelsElement.ChannelalarmtypeElement>();
				public static class ChannelalarmtypeElement {
					
					public String subtype;
					
					public String type;
					
				}
			}
		}
	}

	public static class RequestData {
		
		/**
		 * Devices are appended to this preset list. Sending it empty is allowed by this code.
		 */
		public List<String> deviceIds = new ArrayList<String>();
		
	}
}
