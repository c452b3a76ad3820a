/*
 * Reads the advertisement on/off setting. build() sends a Gson body holding only _nouse, and
 * parseData() maps the reply's top-level enable key onto ResponseData.
 */
package com.telberen.client.api.advertisement.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取广告开关设置<br>
 *
 */
public class GetSwitch extends SaasApiRequest {

	public RequestData data;
	
	public GetSwitch() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("advertisement.message.GetSwitch", new Gson().toJson(data), "1318957");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		public int _nouse;
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject joRoot) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(joRoot.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData {
		/**
		 * Kept as a String, so it carries whatever text the reply holds. A missing key leaves it
		 * null, and a reply that fails to parse leaves data itself unset.
		 */
		public String enable; // 是否开启广告
	}

}
