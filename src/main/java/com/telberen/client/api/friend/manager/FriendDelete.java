/*
 * Sends a friend-delete request keyed by numeric user id: build() serializes data with Gson and
 * passes it to buildSaasApi as "friend.manager.FriendDelete", and createResponse() gives the
 * Response whose parseData fills ResponseData.
 */
package com.telberen.client.api.friend.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 删除好友
 */
public class FriendDelete extends SaasApiRequest {

	public static class RequestData{
		/**
		 * A primitive, so an unset id goes out as 0 rather than being left out of the JSON.
		 */
		public long userId;//好友Id
	}
	
	public static class ResponseData{
		public int _nouse;
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("friend.manager.FriendDelete", new Gson().toJson(data), "1226760");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
    		Gson gson = new Gson();
    		try {
    			// If the reply cannot be parsed, the stack trace is printed and data remains null,
    			// so readers must check it.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
