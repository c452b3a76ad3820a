/*
 * Writes per-channel PIR alarm intervals to a device via transfer.alarm.ChannelPirIntervalSet. The
 * caller appends ChannelsElement items to data.content.channels, and build serializes data with
 * Gson and passes it to buildSaasApi. The reply parses into an empty ResponseData.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelPirIntervalSet extends SaasApiRequest {
	//请求数据
  	public static class RequestData{
  		//String类型 -- guid
  		public String deviceId;
  		//String类型 -- 路径 固定路径
  		public final String url = "/device/channels/pir/interval/config";
  		public static class Content {
  	  		//Array类型 -- 通道配置 
  	  		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
  	  		/**
  	  		 * Both fields are ints that Gson always writes, so an element left untouched is sent
  	  		 * as {"channelId":0,"interval":0} rather than being skipped.
  	  		 */
  	  		public static class ChannelsElement {
  	  	  		//int类型 -- 通道号
  	  	  		public int channelId;
  	  	  		//int类型 -- 推送报警时间间隔
  	  	  		public int interval;
  	  	  		
  	  	  	}
  	  		
  		}
  		//Object类型 
  		public Content content = new Content();
  		
 	}
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.alarm.ChannelPirIntervalSet", new Gson().toJson(this.data), "1427479");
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
			    // If the reply does not fit ResponseData, the exception is printed and data stays
			    // null, so callers must check it before use.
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
