/*
 * Removes a stored sound from a device through transfer.device.DeleteSound, addressed by its index
 * together with relateType, channel and serial number. build serializes data with Gson for
 * buildSaasApi, and the reply parses into an empty ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteSound extends SaasApiRequest {
	//请求数据
	public static class RequestData {
		//String类型 -- guid
		public String deviceId;
		//String类型 -- 路径 固定路径
		public final String url = "/device/delete/sound";
		/**
		 * index is a primitive int, so it is always written, and a caller that never sets it sends
		 * "index":0.
		 */
		public static class Content {
			//int类型 -- 索引
	  		public int index;
	  		//String类型 -- 应用类型:BELL - 门铃；ALARM - 报警
	  		public String relateType;
	  		//String类型 -- 通道
	  		public String chan;
	  		//String类型 -- 设备序列号
	  		public String sn;	
	  	}
	  	//Object类型 
	  	public Content content = new Content();
   	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.DeleteSound", new Gson().toJson(this.data), "1458813");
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
				// On a JsonParseException the trace is printed and data remains null.
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
		    	e.printStackTrace();
			}
		}
	}

   	//响应数据
	public static class ResponseData {
		//空对象
		public int _nouse;
	}
}
