/*
 * Sends a device's imeiCode and model to transfer.device.IotDeviceNoiseReduction. build serializes
 * RequestData, with its fixed url and nested content, through Gson into the body for buildSaasApi.
 * The reply parses into an empty ResponseData, and data stays null if parsing throws.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.device.IotDeviceNoiseReduction". The url string is sent exactly as
 * written.
 */
public class IotDeviceNoiseReduction extends SaasApiRequest {
	//请求数据
 	public static class RequestData{
 		//String类型 -- guid
 		public String deviceId;
 		//String类型 -- 路径 固定路径
 		public final String url = "/iot/device/noise/reduction";
	  	/**
	  	 * Unset strings are left out of the JSON, so a request with only deviceModel set sends
	  	 * content as {"deviceModel":...}.
	  	 */
	  	public static class Content {
	  		//String类型 -- imeiCode
	  		public String imeiCode;
	  		//String类型 -- 设备型号
	  		public String deviceModel;
  		}
  		//Object类型 
  		public Content content = new Content();
	  	
  	}
    /**
     * build serializes the object's state at the moment it is called, so changes made afterwards
     * are not in that request's body.
     */
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.IotDeviceNoiseReduction", new Gson().toJson(this.data), "1224402");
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
