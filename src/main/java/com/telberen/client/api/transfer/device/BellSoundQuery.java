/*
 * Lists the sound files stored on a device through transfer.device.BellSoundQuery. The request
 * names the device, application type, channel and serial number, and build serializes it with Gson
 * for buildSaasApi. parseData maps the reply into a list of ListElement entries plus a top-level
 * ringIndex.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BellSoundQuery extends SaasApiRequest {
	//请求数据
  	public static class RequestData{
  		//String类型 -- guid
  		public String deviceId;
  		//String类型 -- 路径 固定路径
  		public final String url = "/device/bell/music/query";
  		/**
  		 * Every Content field is a String, so unset ones are dropped from the JSON rather than
  		 * sent as empty values.
  		 */
  		public static class Content {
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
		return buildSaasApi("transfer.device.BellSoundQuery", new Gson().toJson(this.data), "1458813");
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
  		//Array类型 本地音乐文件
  		public List<ListElement> list = new ArrayList<ListElement>();
  		//int类型 本地音乐文件索引值
        public int ringIndex;

  		/**
  		 * index is an int that defaults to 0 when a reply entry lacks it, so a 0 alone does not
  		 * prove the key was present. The same holds for ringIndex.
  		 */
  		public static class ListElement {
  	  		//String类型 本地音乐文件名
  	  		public String name;
  	  		//int类型 本地音乐文件索引值
  	  		public int index;
  	  		//String类型 状态
  	  		public String state;
  	  		//String类型 本地音乐文件类型
  	  		public String type;
  	  		//String类型 本地来电铃声模式下是否启用
  	  		public String ringMode;
  	  		//String类型 应用类型
  	  		public String relateType;

  		}
  	}

}
