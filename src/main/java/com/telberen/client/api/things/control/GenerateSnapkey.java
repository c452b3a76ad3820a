/*
 * Wraps the things.control.GenerateSnapkey call. The caller fills data and then calls build, which
 * serializes data with Gson and passes it to buildSaasApi along with the call name and a fixed
 * string. The reply is read by Response.parseData into five string fields. JSON keys match the
 * Java field names exactly, because no naming policy is set on Gson.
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

public class GenerateSnapkey extends SaasApiRequest {

	public GenerateSnapkey.RequestData data;

	public GenerateSnapkey() {
		super();
		data = new GenerateSnapkey.RequestData();	
	}

	public boolean build() {
		// effectTime and number are always written, as 0 if unset. Unset strings are left out of
		// the JSON.
		return buildSaasApi("things.control.GenerateSnapkey", new Gson()
				.toJson(this.data),"1579467");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GenerateSnapkey.Response();
	}

	public static class Response extends SaasApiResponse {

		public GenerateSnapkey.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// If the reply cannot be parsed, the exception is only printed and data is left
				// unassigned.
				this.data = g.fromJson(object.toString(),
						GenerateSnapkey.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}

	}

	public static class ResponseData {
		
		public String key;
		
		public String keyId;
		
		public String localTime;
		
		public String name;
		
		public String utcTime;

	}

	public static class RequestData {
		
		public String accessToken;
		
		public String account;
		
		public String deviceId;
		
		public int effectTime;
		
		/**
		 * This list starts empty, so it is sent as "effectPeriod":[] unless the caller adds
		 * entries or sets it to null.
		 */
		public List<GenerateSnapkey.RequestData.EffectPeriodElement> effectPeriod = new ArrayList<GenerateSnapkey.RequestData.EffectPeriodElement>();
		
		public String name;
		
		public int number;
		
		public String type;
		
		public static class EffectPeriodElement {
			
			public String beginTime;
			
			public String endTime;
			public String period;
		}
	}

}
