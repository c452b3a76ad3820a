/*
 * Serializes groupName and parentGroupId with Gson and sends them through buildSaasApi for
 * device.group.DeviceGroupAdd. The Response reads the reply's groupId into ResponseData.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceGroupAdd extends SaasApiRequest {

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
		/**
		 * Remains 0 if the reply lacks groupId.
		 */
		public long groupId;
	}
	
	static public class RequestData{
		public String groupName;
		/**
		 * A long primitive, so an unset parent is sent as 0, not left out like a null groupName.
		 */
		public long parentGroupId;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.group.DeviceGroupAdd", dataString, "1258034");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
