/*
 * Builds a request for the things.p2pdevice.AlarmConfigGet API from one device's identifier and
 * name, and reads back that device's configs. build serializes data with Gson and hands the JSON
 * to buildSaasApi. createResponse supplies a Response whose parseData turns the reply JSON into
 * ResponseData.
 */
package com.telberen.client.api.things.p2pdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlarmConfigGet extends SaasApiRequest {
	//请求数据
 	public static class RequestData{
 		//String类型 -- 设备SN号或者设备GUID
 		public String deviceId;
 		//String类型 设备显示名称
 		public String name;
	}
    /**
     * The caller fills this before build. Gson drops null fields from its output, so an unset name
     * is simply absent from the JSON.
     */
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("things.p2pdevice.AlarmConfigGet", new Gson().toJson(this.data), "1399330");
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
 		//Array类型 
 		public List<ConfigsElement> configs = new ArrayList<ConfigsElement>();
		public static class ConfigsElement {
			//String类型 CfgCode
	 		public String Code;
			//Array类型 生效的通道号 0为全通道
	 		public List<Integer> Indexs = new ArrayList<Integer>();
			
 		}
	}

}
