/*
 * Sends a device's alarm code configuration to the things.p2pdevice.AlarmConfigSet API and parses
 * an empty reply. The caller fills data, including one ConfigsElement per code, then build
 * serializes it with Gson into the body passed to buildSaasApi.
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

public class AlarmConfigSet extends SaasApiRequest {
	//请求数据
 	public static class RequestData{
 		//String类型 -- 设备SN号或者设备GUID
 		public String deviceId;
 		//String类型 设备显示名称
 		public String name;
 		//Array类型Code配置 每个code 都会有启用通道的配置参数
 		public List<ConfigsElement> configs = new ArrayList<ConfigsElement>();
		/**
		 * Gson uses the field names as JSON keys, so a config with Code "A" and Indexs [1, 2] is
		 * sent as {"Code":"A","Indexs":[1,2]}. Renaming a field changes the wire format.
		 */
		public static class ConfigsElement {
			//String类型 CfgCode
	 		public String Code;
			//Array类型 生效的通道号 0为全通道
	 		public List<Integer> Indexs = new ArrayList<Integer>();
			
 		}
	}
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("things.p2pdevice.AlarmConfigSet", new Gson().toJson(this.data), "1399330");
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
