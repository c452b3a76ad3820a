/*
 * Sets AI detection options on one channel of a device through transfer.device.AiDetectionConfig.
 * The caller fills the sensitivity and region objects in data.content, plus mode and dejitter.
 * build serializes RequestData with Gson for buildSaasApi, and the reply parses into an empty
 * ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AiDetectionConfig extends SaasApiRequest {
	//请求数据
 	public static class RequestData{
 		//String类型 -- 通道号
 		public String channelId;
 		//String类型 -- guid
 		public String deviceId;
 		//String类型 -- 路径
 		public final String url = "/device/ai/detection/config";
 		public static class Content {
 			/**
 			 * Sensitivity and Region are created eagerly, so the request always holds both
 			 * objects. With nothing set, each serializes as {} because its null strings are
 			 * dropped.
 			 */
 			public static class Sensitivity {
 				//String类型 -- 敏感度
 				public String car;
 				//String类型 -- 敏感度
 				public String human;
 			}
 			//Object类型 -- sensitivity
 			public Sensitivity sensitivity = new Sensitivity();
 			
 			public static class Region {
 				//String类型 -- 主画面区域
	  	  		public String car;
				//String类型 -- 画中画区域
				public String human;
		  	}
 			//Object类型 -- region
 			public Region region = new Region();
 			//String类型 -- 检测类型，1,car：IPC 车辆检测 2,human：IPC 人检测 3,car,human：IPC 车辆人检测
 			public String mode;
 			//String类型 -- 去抖动
 			public String dejitter;
	  	}
 		//Object类型 
 		public Content content = new Content();

  	}
    /**
     * channelId is a String here, so it is sent quoted, for example "1" rather than 1.
     */
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.AiDetectionConfig", new Gson().toJson(this.data), "1354513");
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
