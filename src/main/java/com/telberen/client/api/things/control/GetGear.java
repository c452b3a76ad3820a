/*
 * Wraps the things.control.GetGear call. build serializes the caller-filled data with Gson and
 * passes it to buildSaasApi. Response.parseData maps the reply onto a list of type and value
 * pairs. The request names the wanted types in a list of strings, and the reply returns one
 * GearElement per entry.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGear extends SaasApiRequest {
	
	public GetGear.RequestData data;
	
	public GetGear() {
		super();
		this.data = new GetGear.RequestData();
	}
	
	@Override
	public boolean build() {
		// With nothing set, the request serializes as {"type":[]}, because the null strings are
		// left out.
		return buildSaasApi("things.control.GetGear", new Gson().toJson(this.data) ,"1424441");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetGear.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public GetGear.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// A JsonParseException is printed and swallowed, so callers must allow for data
				// being null.
				this.data = g.fromJson(object.toString(), GetGear.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		/**
		 * This list stays empty when the reply lacks a gear key.
		 */
		public List<GetGear.ResponseData.GearElement> gear = new ArrayList<GetGear.ResponseData.GearElement>();

		public static class GearElement {
			
			public String type;
			
			/**
			 * This is 0 when the element has no value key.
			 */
			public int value;
			
		}
		
	}

	public static class RequestData {
		
		public String chan;
		
		public String deviceId;
		
		public String sn;
		
		public List<String> type = new ArrayList<String>();

	}

}
