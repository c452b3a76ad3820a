/*
 * Reads a channel's AI detection settings through transfer.device.AiDetectionQuery. The request
 * holds three string lists under content. The reply parses into ResponseData, which has the same
 * sensitivity, region, mode and dejitter shape that AiDetectionConfig sends. build serializes data
 * with Gson for buildSaasApi, and parseData fills Response.data.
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

public class AiDetectionQuery extends SaasApiRequest {
	//请求数据
	public static class RequestData {
		//String类型 -- 通道号
		public String channelId;
		//String类型 -- guid
		public String deviceId;
		//String类型 -- 路径
		public final String url = "/device/ai/detection/query";
		/**
		 * The three lists start empty and Gson writes empty lists as [], so an untouched request
		 * sends "sensitivity":[],"region":[],"args":[].
		 */
		public static class Content {
 			//Array类型 -- 约定规则
 			public List<String> sensitivity = new ArrayList<String>();
 			//Array类型 -- 配置参数
 			public List<String> region = new ArrayList<String>();
	  		//Array类型 -- 请求参数
	  		public List<String> args = new ArrayList<String>();
	  		
		}
		//Object类型 
		public Content content = new Content();

	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.AiDetectionQuery", new Gson().toJson(this.data), "1354585");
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
	public static class ResponseData {
		
		/**
		 * The sensitivity and region fields below are initialized in place, so a reply missing
		 * either key still leaves a non-null object whose strings are null.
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
		
	   	/**
	   	 * mode and dejitter are read as strings, and keys absent from the reply leave them null.
	   	 */
	   	public String mode;
	   	public String dejitter;
	}
}
