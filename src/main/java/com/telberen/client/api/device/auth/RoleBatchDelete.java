/*
 * Sends the role ids collected in roleIdList as JSON via buildSaasApi for
 * device.auth.RoleBatchDelete. The reply is parsed into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.device.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoleBatchDelete extends SaasApiRequest {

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
		 * Ids are Strings here, unlike the long roleId in RoleAdd and RoleListGet, so convert them
		 * before adding. An empty list is still sent as [].
		 */
		public java.util.List<String> roleIdList = new ArrayList<String>();
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.auth.RoleBatchDelete", dataString, "1324610");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
