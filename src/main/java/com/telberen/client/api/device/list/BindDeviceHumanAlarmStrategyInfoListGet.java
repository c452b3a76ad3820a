/*
 * Requests per-channel recording-strategy status for bound devices one page at a time, and decodes
 * the reply into devices with nested channel lists plus a top-level requiredModel string. The
 * caller sets bindId and limit on data before build, which serializes them with Gson into the
 * buildSaasApi call, and the Response from createResponse decodes the reply.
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
 * 获取手机绑定的设备关联的触发抓拍图片云录制通道的录制策略状态
 */
public class BindDeviceHumanAlarmStrategyInfoListGet extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Both request fields are primitives, so Gson always sends them, and an unset bindId or
		 * limit goes out as 0.
		 */
		public long bindId;// "bindId": 9100013602, // 网关id，分页查询时用于定位
		public int limit;// 分页专用，每页返回的条数

	}

	public static class ResponseData {

		public static class DeviceListElement {
			public String deviceId;// "deviceId":"10000000000001",	//设备编码
			public String name;// "name":"test",					//设备名称
			public String channelNum;// "channelNum":"2",				//通道数
			public long bindId;// "bindId": 9100013570, // 网关id
			public String deviceModel;// "deviceModel": "1000", //设备型号
			public String ability;// "ability": "0000,0000", //能力列表//参照能力列表说明
			public static class ChannelsElement {
				public String channelId;// "channelId": "110100", // 通道ID
				public String channelName;// "channelName":"通道1", // 通道名称
				public String strategyStatus;// "strategyStatus":"1", // 策略状态1开启0关闭
			}

			/**
			 * Each device carries its own channel list that starts empty, so a device sent without
			 * channels yields an empty list rather than null.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();// 通道信息
		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		public String requiredModel;// "requiredModel": ”0011,0012“, // 设备支持模型
	}

	public RequestData data = new RequestData();

	public BindDeviceHumanAlarmStrategyInfoListGet() {
	}

	public boolean build() {
		return this.buildSaasApi(
				"device.list.BindDeviceHumanAlarmStrategyInfoListGet",
				new Gson().toJson(this.data), "1222437");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of
	 * {@link BindDeviceHumanAlarmStrategyInfoListGet}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// A malformed reply is only printed, and data then stays null, so callers must
				// check it before reading deviceList.
				this.data = gson.fromJson(dataJson.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

}
