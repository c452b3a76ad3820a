/*
 * Queries alarm configs for several devices in one call to things.p2pdevice.GetAlarmConfigList.
 * The caller adds DeviceListElement entries to data.deviceList, and build turns data into Gson
 * JSON for buildSaasApi. Response.parseData maps the reply into a per-device list, each entry a
 * name plus its configs.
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

public class GetAlarmConfigList extends SaasApiRequest {
	//请求数据
  	public static class RequestData{
  		//Array类型 推送列表明细
  		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
  		/**
  		 * Each entry becomes an object in the deviceList array. With no entries added, the request
  		 * carries an empty array rather than omitting the key.
  		 */
  		public static class DeviceListElement {
  			//String类型 -- 设备SN号或者设备GUID
  	 		public String deviceId;
  	 		//String类型 设备显示名称
  	 		public String name;
 		}
 	}
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("things.p2pdevice.GetAlarmConfigList", new Gson().toJson(this.data), "1399540");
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
  		//Array类型 推送配置列表
  		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
  		/**
  		 * The reply element has no deviceId field, so Gson ignores any deviceId key in the reply
  		 * and keeps only the name and configs.
  		 */
  		public static class DeviceListElement {
  			//String类型 设备显示名称
  	 		public String name;
  	 		//Array类型 Code配置
  	 		public List<ConfigsElement> configs = new ArrayList<ConfigsElement>();
  			public static class ConfigsElement {
  				//String类型 CfgCode
  		 		public String Code;
  				//Array类型 生效的通道号
  		 		public List<Integer> Indexs = new ArrayList<Integer>();
  				
  	 		}
 		}
 	}

}
