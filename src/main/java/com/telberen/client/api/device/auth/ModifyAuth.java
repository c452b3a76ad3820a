/*
 * Builds the device.auth.ModifyAuth call. The caller fills data with an id, a roleId and lists of
 * channels, friend ids and group ids, and build() serializes them to JSON for buildSaasApi. The
 * Response decodes a reply that carries only _nouse.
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

public class ModifyAuth extends SaasApiRequest {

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
		static public class AuthChannelsElement{
			public String channelId;
			public String deviceCode;
		}
		/**
		 * The three lists start empty, and Gson writes empty lists as [], so lists that are never
		 * touched are still sent. A fresh RequestData sends three empty arrays, with id and roleId
		 * as 0.
		 */
		public java.util.List<AuthChannelsElement> authChannels = new ArrayList<AuthChannelsElement>();
		public java.util.List<Long> friends = new ArrayList<Long>();
		public java.util.List<Long> groups = new ArrayList<Long>();
		public long id;
		public long roleId;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.auth.ModifyAuth", dataString, "1254477");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
