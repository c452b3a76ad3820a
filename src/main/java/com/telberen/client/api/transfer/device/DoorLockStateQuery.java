/*
 * Reads a door lock's state through transfer.device.DoorLockStateQuery. The request carries only
 * deviceId and the fixed url, as in {"deviceId":...,"url":"/device/doorlock/state/query"}.
 * parseData maps the reply's state and objectType strings into ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DoorLockStateQuery extends SaasApiRequest {
	//请求数据
  	public static class RequestData{
  		//String类型 -- guid
  		public String deviceId;
  		//String类型 -- 路径 固定路径
  		public final String url = "/device/doorlock/state/query";
	}
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.DoorLockStateQuery", new Gson().toJson(this.data), "1238818");
	}
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	// 请求响应数据
  	public static class Response extends SaasApiResponse {
 		// 响应数据
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A failed parse is printed and leaves data null. A reply without state or
				// objectType leaves just those fields null.
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	//响应数据
 	public static class ResponseData{
 		//String类型 -- 状态
 		public String state;
 		//String类型 类型
 		public String objectType;
 		
 	}


}
