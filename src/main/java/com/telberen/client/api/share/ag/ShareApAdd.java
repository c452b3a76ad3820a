/*
 * Grants other accounts access to an AP on a device: the caller sets deviceId, apId and one
 * ShareInfosElement per account, build() serializes them with Gson for "share.ag.ShareApAdd", and
 * the Response from createResponse() parses the reply.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 向AP添加新的控制者或观察者
 */
public class ShareApAdd extends SaasApiRequest {

	public static class RequestData{
		public static class ShareInfosElement{
			public String account;//账号
			public String accountType;//账号类型：mobile ，email（如果为email新建账号）
			/**
			 * A single comma-joined string, e.g. "Monitor,Control", not a list; nothing here
			 * checks the names or splits them.
			 */
			public String functions;//功能权限列表，字符串以逗号分隔。Monitor,Control，view
		}
		public String deviceId;//设备号
		public String apId;//AP号
		/**
		 * Starts empty, so a request with no shares added sends "shareInfos":[].
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
	}
	
	public static class ResponseData{
		public int _nouse;
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("share.ag.ShareApAdd", new Gson().toJson(data), "1295717");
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
    			// If parsing throws, only the trace is printed and data stays null.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
