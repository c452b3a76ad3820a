/*
 * Edits a friend's remark and alias: build() serializes data with Gson for
 * "friend.manager.FriendUpdate", and the Response from createResponse() parses the reply.
 */
package com.telberen.client.api.friend.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 更新好友信息
 */
public class FriendUpdate extends SaasApiRequest {

	public static class RequestData{
		public long userId;//好友Id
		/**
		 * Gson by default drops null fields, so leaving remark or alias null sends no key for it,
		 * while an empty string is sent as "".
		 */
		public String remark;//备注
		public String alias;//别名
	}
	
	public static class ResponseData{
		public int _nouse;
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("friend.manager.FriendUpdate", new Gson().toJson(data), "1317143");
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
    			// A failed parse prints the trace and leaves data null.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
