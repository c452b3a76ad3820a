/*
 * Serializes destGroupId plus a list of groups with Gson and passes the JSON to buildSaasApi for
 * device.group.BatchMoveGroupDevice. Each group holds AP and channel entries that carry a belong
 * int. The Response parses a reply holding only _nouse.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class BatchMoveGroupDevice extends SaasApiRequest {

	public RequestData data = new RequestData();

	static public class Response extends SaasApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject dataObject) {
			GsonBuilder builder = new GsonBuilder(); 
			Gson gson = builder.create();
			try{
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			}
			catch(JsonParseException e){
				e.printStackTrace();
			}
		}
	};
	
	static public class ResponseData{
		public int _nouse;
	}
	
	static public class RequestData{
		static public class ListElement{
			static public class ApListElement{
				public String apId;
				/**
				 * belong is an int sent as given; if it is never set it goes out as 0.
				 */
				public int belong;
				public String deviceId;
			}
			/**
			 * Both lists start empty and are sent as [] when nothing is added.
			 */
			public java.util.List<ApListElement> apList = new ArrayList<ApListElement>();
			static public class ChannelListElement{
				public int belong;
				public String channelId;
				public String deviceId;
			}
			public java.util.List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
			public long groupId;
		}
		/**
		 * A long primitive, so leaving it unset sends 0 rather than omitting the key.
		 */
		public long destGroupId;
		public java.util.List<ListElement> list = new ArrayList<ListElement>();
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.group.BatchMoveGroupDevice", dataString, "1418053");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
