/*
 * Sends a parameterless device-list request and maps the reply into entries of id, catalog, name,
 * channel count and access type. build and createResponse pair up as in the other requests: build
 * serializes data with Gson for buildSaasApi, and the Response's parseData decodes the reply into
 * ResponseData.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取手机绑定的网关下关联的设备（含IPC）的基本信息
 */
public class BindDeviceBasicListGet extends SaasApiRequest {

	public static class RequestData {
		public int _nouse;
	}

	public static class ResponseData {

		public static class DeviceListElement {

			public String deviceId;// "deviceId":"XY8500005338",//设备id
			public String catalog;// "catalog":"XY",//设备类型 MUST
			public String name;// "name":"XY8500005338",//IPC名称
			public String channelNum;// "channelNum":"0",//通道数
			public String accessType;// "accessType":"ip",//绑定方式

		}

		/**
		 * Gson creates ResponseData through its no-argument constructor, so a reply without
		 * deviceList leaves this empty list in place, while an explicit JSON null replaces it with
		 * null.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();// 响应deviceList数据

	}

	/**
	 * 查询手机用户绑定的所有设备列表Request
	 */

	public RequestData data = new RequestData();

	public BindDeviceBasicListGet() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.BindDeviceBasicListGet",
				new Gson().toJson(this.data), "1263657");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of {@link BindDeviceBasicListGet}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(dataJson.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

}
