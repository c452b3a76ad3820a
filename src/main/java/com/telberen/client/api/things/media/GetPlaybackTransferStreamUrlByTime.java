/*
 * Wraps the things.media.GetPlaybackTransferStreamUrlByTime call. It has the same flow as the
 * by-file variant, but it selects playback by a time range and streamId instead of recordId. build
 * serializes data with Gson for buildSaasApi, and parseData maps resource and tls_resource from
 * the reply.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByTime extends SaasApiRequest {
	
	public GetPlaybackTransferStreamUrlByTime.RequestData data;
	
	public GetPlaybackTransferStreamUrlByTime() {
		super();
		this.data = new GetPlaybackTransferStreamUrlByTime.RequestData();
	}

	@Override
	public boolean build() {
		// It uses the same fixed string as GetPlaybackTransferStreamUrlByFile. Only non-null
		// fields are written to the JSON.
		return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByTime", new Gson().toJson(this.data), "1338451");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPlaybackTransferStreamUrlByTime.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public GetPlaybackTransferStreamUrlByTime.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// JsonParseException is printed and swallowed, so data may remain null.
				this.data = g.fromJson(object.toString(), GetPlaybackTransferStreamUrlByTime.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		public String resource;
		
		public String tls_resource;
		
	}
	
	public static class RequestData {
		
		public String channelId;
		
		public String deviceId;
		
		public String encrypt;
		
		/**
		 * Times are passed through as strings. No format is checked here, so the caller must
		 * supply what the service expects.
		 */
		public String endTime;
		
		public String owner;
		
		public String ownerType;
		
		public String startTime;
		
		public String streamId;
		
		public String type;
		
		public String viewer;

	}

}
