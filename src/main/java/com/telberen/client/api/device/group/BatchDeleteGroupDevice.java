/*
 * Prepares the device.group.BatchDeleteGroupDevice call. The caller adds one ListElement per
 * group, each naming a groupId with AP and channel entries keyed by deviceId, and build()
 * serializes the whole list with Gson for buildSaasApi. The reply is parsed into a ResponseData
 * holding only _nouse.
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

public class BatchDeleteGroupDevice extends SaasApiRequest {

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
				public String deviceId;
			}
			public long groupId;
			/**
			 * apList and channelList start empty and are sent as [] when unused, so an element
			 * that lists only channels still sends apList as [].
			 */
			public java.util.List<ApListElement> apList = new ArrayList<ApListElement>();
			static public class ChannelListElement{
				public String channelId;
				public String deviceId;
			}
			public java.util.List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
		}
		/**
		 * Add ListElement objects here before build(); the list is serialized as it stands at that
		 * call.
		 */
		public java.util.List<ListElement> list = new ArrayList<ListElement>();
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.group.BatchDeleteGroupDevice", dataString, "1418053");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
