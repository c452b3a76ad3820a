/*
 * Serializes groupId, groupName and parentGroupId with Gson and sends them via buildSaasApi for
 * device.group.DeviceGroupUpdate. The Response parses a reply holding only _nouse.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceGroupUpdate extends SaasApiRequest {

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
		/**
		 * The two long fields are always written, so groupId 3 with nothing else set sends
		 * {"groupId":3,"parentGroupId":0}. Only a null groupName is left out.
		 */
		public long groupId;
		public String groupName;
		public long parentGroupId;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.group.DeviceGroupUpdate", dataString, "1258832");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
