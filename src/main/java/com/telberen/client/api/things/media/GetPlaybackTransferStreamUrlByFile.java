/*
 * Wraps the things.media.GetPlaybackTransferStreamUrlByFile call. It sends a device, channel and
 * recordId and gets back stream addresses. build serializes data with Gson for buildSaasApi, and
 * Response.parseData maps the reply onto two strings.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByFile extends SaasApiRequest {
	
	public GetPlaybackTransferStreamUrlByFile.RequestData data;
	
	public GetPlaybackTransferStreamUrlByFile() {
		super();
		this.data = new GetPlaybackTransferStreamUrlByFile.RequestData();
	}

	@Override
	public boolean build() {
		// Every request field is a String, so any field left null is dropped from the JSON, and an
		// untouched RequestData becomes {}.
		return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", new Gson().toJson(this.data), "1338451");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPlaybackTransferStreamUrlByFile.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public GetPlaybackTransferStreamUrlByFile.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// A parse failure is only printed, so data may be null afterwards.
				this.data = g.fromJson(object.toString(), GetPlaybackTransferStreamUrlByFile.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		public String resource;
		
		/**
		 * This is filled only from a key spelled exactly "tls_resource". It is null if the reply
		 * lacks it.
		 */
		public String tls_resource;
		
	}
	
	public static class RequestData {
		
		public String channelId;
		
		public String deviceId;
		
		public String encrypt;
		
		public String owner;
		
		public String ownerType;
		
		public String recordId;
		
		public String type;
		
		public String viewer;

	}

}
