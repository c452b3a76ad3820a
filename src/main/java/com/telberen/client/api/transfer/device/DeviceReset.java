/*
 * Requests a device reset through transfer.device.DeviceReset. The caller sets deviceId and
 * content.type, and build turns data into Gson JSON for buildSaasApi. The reply parses into an
 * empty ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceReset extends SaasApiRequest {
	//请求数据
 	public static class RequestData{
 		//String类型 -- guid
 		public String deviceId;
 		//String类型 -- 路径 固定路径
 		public final String url = "/device/reset";
 		/**
 		 * type is an int that Gson always writes, so leaving it untouched still sends "type":0.
 		 * Set it before build when only one channel is meant.
 		 */
 		public static class Content {
 	  		//int类型 -- 0 所有设备：1-通道1 2-通道2 3-通道3 4-通道4等
 	  		public int type;
 		}
 		//Object类型 
 		public Content content = new Content();
	}
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.DeviceReset", new Gson().toJson(this.data), "1392374");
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
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	//响应数据
 	public static class ResponseData{
 		//空对象
 		public int _nouse;

 	}


}
