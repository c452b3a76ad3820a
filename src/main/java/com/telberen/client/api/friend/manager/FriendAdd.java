/*
 * Sends a friend-add request: the caller sets data.account, build() turns data into JSON with Gson
 * and passes it to buildSaasApi under "friend.manager.FriendAdd", and the object from
 * createResponse() later maps the reply JSON onto ResponseData.
 */
package com.telberen.client.api.friend.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加好友
 */
public class FriendAdd extends SaasApiRequest {

	public static class RequestData{
		public String account;//好友账号
	}
	
	public static class ResponseData{
		public int _nouse;
	}
	
	/**
	 * Filled in by the caller before build(), which serializes it at call time, so later edits are
	 * not in the JSON already passed on.
	 */
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("friend.manager.FriendAdd", new Gson().toJson(data), "1226760");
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
    			// The org.json object is turned back into text because Gson parses strings; on a
    			// JsonParseException the trace is printed and data stays null.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
