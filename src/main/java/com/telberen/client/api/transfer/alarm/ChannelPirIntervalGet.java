/*
 * Asks a device, through transfer.alarm.ChannelPirIntervalGet, for the PIR alarm interval of
 * chosen channels. The request wraps a fixed url and a Content holding channel numbers. build
 * serializes the whole RequestData with Gson for buildSaasApi, and parseData reads one
 * ChannelsElement per channel from the reply.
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

public class ChannelPirIntervalGet extends SaasApiRequest {
	//请求数据
  	public static class RequestData{
  		//String类型 -- guid
  		public String deviceId;
  		//String类型 -- 路径 固定路径
  		public final String url = "/device/channels/pir/interval/query";
  		public static class Content {
  	  		//Array类型 -- 通道号集合 
  	  		public List<Integer> channels = new ArrayList<Integer>();
  	  		
  		}
  		//Object类型 
  		public Content content = new Content();
  		
 	}
    /**
     * RequestData.url is final but still an instance field, so Gson writes it and every request
     * carries the url key.
     */
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.alarm.ChannelPirIntervalGet", new Gson().toJson(this.data), "1387903");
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
  		//Array类型 通道配置
  		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
  		/**
  		 * channelId and interval are primitives, so a reply entry missing either key parses as 0.
  		 */
  		public static class ChannelsElement {
  	  		//int类型 -- 通道号
  	  		public int channelId;
  	  		//int类型 -- 推送报警时间间隔
  	  		public int interval;
  	  		
  	  	}
  	}

}
