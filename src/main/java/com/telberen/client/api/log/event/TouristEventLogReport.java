/*
 * Uploads a batch of visitor event logs: the caller fills logs and/or logsV2, build() serializes
 * both lists with Gson for "log.event.TouristEventLogReport", and the Response from
 * createResponse() parses the reply.
 */
package com.telberen.client.api.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日志汇报(游客日志)
 */
public class TouristEventLogReport extends SaasApiRequest {

	public static class RequestData{
		/**
		 * Each element becomes one JSON object in the logs array, with keys taken from these field
		 * names.
		 */
		public static class LogsElement{
			public long startTimestamp;//startTime
			public long stopTimestamp;//endTime
			public String name;//name
			public String object;//算路用accesscode accesstoken;点餐用orderid;无对象（如进入首页）用application id的值-ios-Andriod;正向控制用设备id
			/**
			 * Held as a String, so Gson escapes it and the JSON text travels as a quoted string,
			 * e.g. "{}", not as a nested object.
			 */
			public String content;//json格式字符串.无可分析结构化数据（如进入首页）: {}
			public String id;// uuid的字符串
		}
		/**
		 * Both lists start empty and both are always serialized, so an unused one still goes out
		 * as [].
		 */
		public List<LogsElement> logs = new ArrayList<LogsElement>();
		/**
		 * Each entry is sent as a plain JSON string, with no structure imposed by this class.
		 */
		public List<String> logsV2 = new ArrayList<String>();
	}
	
	public static class ResponseData{
		public int _nouse;
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("log.event.TouristEventLogReport", new Gson().toJson(data), "1470076");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
    		Gson gson = new Gson();
    		try {
    			// A parse failure is printed and data stays null.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
