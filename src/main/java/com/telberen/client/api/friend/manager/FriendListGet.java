/*
 * Fetches friend records: the caller may add ids to data.userId, build() serializes that list with
 * Gson for "friend.manager.FriendListGet", and the Response from createResponse() maps the
 * returned friendList onto FriendListElement objects.
 */
package com.telberen.client.api.friend.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取好友列表
 */
public class FriendListGet extends SaasApiRequest {

	public static class RequestData{
		/**
		 * Starts empty, so a request with no ids added is sent as {"userId":[]}.
		 */
		public List<Long> userId = new ArrayList<Long>();
	}
	
	public static class ResponseData{
		public List<FriendListElement> friendList = new ArrayList<FriendListElement>();
		
		/**
		 * Gson fills these fields by matching JSON keys to field names, so renaming a field stops
		 * it being filled; a missing key leaves a String null and userId 0.
		 */
		public static class FriendListElement{
			public String account;
			public String alias;
			public long userId;
			public String userIcon;
			public String nickname;
			public String remark;
		}
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("friend.manager.FriendListGet", new Gson().toJson(data), "1320585");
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
    			// On a parse failure the trace is printed and data stays null instead of holding
    			// an empty friendList.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
