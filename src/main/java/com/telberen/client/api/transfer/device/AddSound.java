/*
 * Uploads a sound entry to a device through transfer.device.AddSound. RequestData carries the
 * device guid, a fixed url and a Content describing the file. build serializes it with Gson for
 * buildSaasApi, and the reply parses into an empty ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddSound extends SaasApiRequest {
	//请求数据
   	public static class RequestData{
   		//String类型 -- guid
   		public String deviceId;
   		//String类型 -- 路径 固定路径
   		public final String url = "/device/add/sound";
   		/**
   		 * Content has its own url field beside RequestData.url. They sit at different nesting
   		 * levels, so the JSON holds both, as in {"url":"/device/add/sound","content":{"url":...}}.
   		 */
   		public static class Content {
   	   		//String类型 -- 文件名
   	   		public String name;
   	   		//String类型 -- 路径
   	   		public String url;
   	   		//String类型 -- 通道
   	   		public String chan;
   	   		//String类型 -- 应用类型:BELL - 门铃；ALARM - 报警
   	   		public String relateType;
   	   		//String类型 -- Bell#- 铃声;New msg alarm#- 新消息提醒
   	   		public String type;
   	   		//String类型 -- 设备序列号
   	   		public String sn;
   	   		
   		}
   		//Object类型 
   		public Content content = new Content();
   	}
    /**
     * Gson omits String fields left null, so the content sent has only the keys the caller set.
     */
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.AddSound", new Gson().toJson(this.data), "1458813");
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
