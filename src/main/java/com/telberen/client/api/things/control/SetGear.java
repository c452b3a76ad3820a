/*
 * Wraps the things.control.SetGear call. It sends one type and value pair for a device channel.
 * build serializes data with Gson for buildSaasApi, and parseData maps the reply onto
 * ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetGear extends SaasApiRequest {
	
	public SetGear.RequestData data;

	public SetGear() {
		super();
		this.data = new SetGear.RequestData();
	}
	
	@Override
	public boolean build() {
		// value is an int, so it is always sent, as 0 if the caller never set it.
		return buildSaasApi("things.control.SetGear", new Gson().toJson(this.data), "1424441");
	}

	@Override
	public TelberenResponse createResponse() {
		return new SetGear.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public SetGear.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				this.data = g.fromJson(object.toString(), SetGear.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		/**
		 * The reply is mapped onto this single int, which stays 0 when the reply has no _nouse
		 * key.
		 */
		public int _nouse;
		
	}

	public static class RequestData {
		
		public String chan;
		
		public String deviceId;
		
		public String sn;
		
		public String type;
		public int value;
		
	}

}
