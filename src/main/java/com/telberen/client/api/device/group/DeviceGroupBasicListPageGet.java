/*
 * Sends a groupId and a limit as Gson JSON via buildSaasApi for
 * device.group.DeviceGroupBasicListPageGet. The reply is decoded into groupList, where each group
 * carries its id, name, parent id and lists of channels and APs. Each channel and AP entry repeats
 * groupId and parentGroupId and adds a belong int.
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

public class DeviceGroupBasicListPageGet extends SaasApiRequest {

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
		static public class GroupListElement{
			static public class ChannelListElement{
				public int belong;
				public String channelId;
				public String deviceId;
				public long groupId;
				public long parentGroupId;
			}
			public java.util.List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
			public long groupId;
			public String groupName;
			public long parentGroupId;
			static public class ApListElement{
				public String apId;
				public int belong;
				public String deviceId;
				public long groupId;
				public long parentGroupId;
			}
			public java.util.List<ApListElement> apList = new ArrayList<ApListElement>();
		}
		/**
		 * Starts empty, so a reply without groupList leaves it empty. A failed parse leaves the
		 * whole data null on a new Response.
		 */
		public java.util.List<GroupListElement> groupList = new ArrayList<GroupListElement>();
	}
	
	static public class RequestData{
		public long groupId;
		/**
		 * Both are primitives, so an unset limit goes out as 0 rather than being omitted.
		 */
		public int limit;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.group.DeviceGroupBasicListPageGet", dataString, "1458488");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
