/*
 * Serializes roleName and authFunctions with Gson and passes them to buildSaasApi for
 * device.auth.RoleAdd. The Response reads the reply's roleId into ResponseData.
 */
package com.telberen.client.api.device.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RoleAdd extends SaasApiRequest {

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
		 * Stays 0 if the reply has no roleId key. data itself stays null if parsing fails, so
		 * check data before reading this.
		 */
		public long roleId;
	}
	
	static public class RequestData{
		public String authFunctions;
		public String roleName;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.auth.RoleAdd", dataString, "1254477");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
