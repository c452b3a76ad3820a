/*
 * Wraps the things.media.GetTalkTransferStreamUrl call. It sends string-only options and gets back
 * resource and tls_resource. build serializes data with Gson for buildSaasApi, and
 * Response.parseData maps the reply.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetTalkTransferStreamUrl extends SaasApiRequest {
	
	public GetTalkTransferStreamUrl.RequestData data;
	
	public GetTalkTransferStreamUrl() {
		super();
		this.data = new GetTalkTransferStreamUrl.RequestData();
	}

	@Override
	public boolean build() {
		// It uses the same fixed string as GetRealTransferStreamUrl. Because every field is a
		// String, null ones are omitted and an untouched request becomes {}.
		return buildSaasApi("things.media.GetTalkTransferStreamUrl", new Gson().toJson(this.data), "1328137");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetTalkTransferStreamUrl.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public GetTalkTransferStreamUrl.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// On a JsonParseException the trace is printed and data keeps its prior value,
				// which is null for a new Response.
				this.data = g.fromJson(object.toString(), GetTalkTransferStreamUrl.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		public String resource;
		
		/**
		 * JSON keys must match these names exactly. A missing key leaves the field null.
		 */
		public String tls_resource;
		
	}
	
	public static class RequestData {
		
		public String assistStream;
		
		public String channelId;
		
		public String design;
		
		public String deviceId;
		
		/**
		 * deviceType appears here but not in GetRealTransferStreamUrl's RequestData.
		 */
		public String deviceType;
		
		public String encrypt;
		
		public String streamId;
		
		public String talkType;
		
		public String type;
		
		public String viewer;

	}

}
