/*
 * Sends the group ids added to data.groupId as a JSON array via buildSaasApi for
 * device.group.DeviceGroupBatchDelete. The reply is parsed into a ResponseData holding only
 * _nouse.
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

public class DeviceGroupBatchDelete extends SaasApiRequest {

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
		 * A list, not a single id, serialized under the key groupId: ids 5 and 7 give
		 * {"groupId":[5,7]}.
		 */
		public java.util.List<Long> groupId = new ArrayList<Long>();
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.group.DeviceGroupBatchDelete", dataString, "1258012");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
