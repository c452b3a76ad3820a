/*
 * Sends a channelId and deviceId as Gson JSON through buildSaasApi for device.auth.DeviceAuthGet.
 * The reply is decoded into two share counts plus a list of authInfos entries, each pairing a
 * userId with a functions string.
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

public class DeviceAuthGet extends SaasApiRequest {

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
		public int allowShareCount;
		static public class AuthInfosElement{
			public String functions;
			public long userId;
		}
		/**
		 * Starts as an empty list, so a reply without authInfos still leaves a non-null list after
		 * Gson fills the object. An explicit JSON null would replace it with null.
		 */
		public java.util.List<AuthInfosElement> authInfos = new ArrayList<AuthInfosElement>();
		public int leftShareCount;
	}
	
	static public class RequestData{
		public String channelId;
		public String deviceId;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.auth.DeviceAuthGet", dataString, "1328192");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
