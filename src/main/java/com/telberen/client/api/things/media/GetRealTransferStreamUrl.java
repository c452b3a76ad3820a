package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Wraps the things.media.GetRealTransferStreamUrl call. The request mixes string options with a
 * boolean and an int, and the reply adds internal_resource to the two stream addresses. build
 * serializes data with Gson for buildSaasApi, and Response.parseData maps the reply.
 */
public class GetRealTransferStreamUrl extends SaasApiRequest {
	
	public GetRealTransferStreamUrl.RequestData data;
	
	public GetRealTransferStreamUrl() {
		super();
		this.data = new GetRealTransferStreamUrl.RequestData();
	}

	@Override
	public boolean build() {
		// Because timeLimit and videoLimit are primitives, even an untouched request sends
		// {"timeLimit":false,"videoLimit":0}. All the other fields are dropped while null.
		return buildSaasApi("things.media.GetRealTransferStreamUrl", new Gson().toJson(this.data), "1328137");
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetRealTransferStreamUrl.Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public GetRealTransferStreamUrl.ResponseData data;

		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// Parse errors are printed only, and data is left unassigned.
				this.data = g.fromJson(object.toString(), GetRealTransferStreamUrl.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static class ResponseData {
		
		public String resource;
		
		public String tls_resource;
		
		/**
		 * This is set only when the reply has an "internal_resource" key, and it is null
		 * otherwise.
		 */
		public String internal_resource;
		
	}
	
	public static class RequestData {
		
		public String assistStream;
		
		public String channelId;
		
		public String design;
		
		public String deviceId;
		public String duration;
		public String encrypt;
		public String skipAuth;
		
		public String owner;
		
		public String ownerType;
		
		public String streamId;
		
		public String talkType;
		
		/**
		 * This is always sent, and it defaults to false.
		 */
		public boolean timeLimit;
		
		public String type;
		
		public int videoLimit;
		
		public String windowNum;

	}

}
