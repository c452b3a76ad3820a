/*
 * Answers a friend message: the caller sets msgId and action, build() serializes them with Gson
 * for "friend.manager.FriendMessageUpdate", and the Response from createResponse() parses the
 * reply.
 */
package com.telberen.client.api.friend.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 更新好友消息
 */
public class FriendMessageUpdate extends SaasApiRequest {

	public static class RequestData{
		public long msgId;//消息Id
		/**
		 * Passed through unchecked; with Gson's default settings a null action is left out of the
		 * JSON instead of being sent as null.
		 */
		public String action;//动作（agree:赞同;disagree:否决）
	}
	
	public static class ResponseData{
		public int _nouse;
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("friend.manager.FriendMessageUpdate", new Gson().toJson(data), "1226760");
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
    			// On a JsonParseException only the trace is printed, and data remains null.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
