/*
 * Wraps the things.easy4ipdevice.AlarmEnableSet call. The request carries device-level alarm types
 * and, for each channel, its own list of type and subtype pairs. build serializes the whole nested
 * data tree with Gson and passes it to buildSaasApi. parseData maps the reply onto ResponseData.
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

public class AlarmEnableSet extends SaasApiRequest {
	
	public AlarmEnableSet.RequestData data;
	
	public AlarmEnableSet() {
		super();
		this.data = new AlarmEnableSet.RequestData();
	}

	@Override
	public boolean build() {
		// Keys keep the field spelling, such as "devicename", "channelid" and "channelalarmtype".
		// An untouched request becomes {"alarmtype":[],"channels":[]}.
		return buildSaasApi("things.easy4ipdevice.AlarmEnableSet", new Gson().toJson(this.data), "1396750");
	}

	@Override
	public TelberenResponse createResponse() {
		return new AlarmEnableSet.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public AlarmEnableSet.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// Parse errors are printed and swallowed, which leaves data unassigned.
				this.data = g.fromJson(object.toString(), AlarmEnableSet.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		/**
		 * This stays 0 unless the reply has a _nouse key.
		 */
		public int _nouse;
		
	}
	
	public static class RequestData {
		
		public String deviceId;
		
		public String devicename;
		
		public List<String> alarmtype = new ArrayList<String>();
		
		public List<AlarmEnableSet.RequestData.ChannelsElement> channels = new ArrayList<AlarmEnableSet.RequestData.ChannelsElement>();

		public static class ChannelsElement {
			
			/**
			 * channelid is an int, so each channel entry is sent with a number, 0 by default.
			 */
			public int channelid;
			
			public List<AlarmEnableSet.RequestData.ChannelsElement.ChannelalarmtypeElement> channelalarmtype = new ArrayList<AlarmEnableSet.RequestData.ChannelsElement.ChannelalarmtypeElement>();
			
			public static class ChannelalarmtypeElement {
				
				public String subtype;
				public String type;
			}
			
		}
		
	}

}
