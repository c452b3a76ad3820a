/*
 * Fetches one page of devices, optionally with their collector lists, and decodes the reply into
 * devices carrying collectors, channels and a gateway id. The caller sets type, bindId and limit
 * (and needApInfo if wanted) on data before build, which serializes them with Gson for
 * buildSaasApi, and the Response from createResponse decodes the page.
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
 * 分页查询某用户下的所有设备
 */
public class DeviceBasicListPageGet extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Gson omits null strings by default but always writes the primitives: setting only type
		 * to "IP" and limit to 100 sends type "IP", bindId 0 and limit 100, with needApInfo left
		 * out.
		 */
		public String type;// "IP"//设备配置类型 ,in：，IP、P2P、235、232、ALL
		public long bindId;// :154210 //设备绑定关系id
		public int limit;// :100//每页拉取条数
		
		public String needApInfo;//是否需要采集器信息;IN:Y,N
	}

	public static class ResponseData {

		public static class DeviceListElement {

			public String deviceId;// "XY8500005338"//设备id
			public String deviceName;// "IPC_mps9000"//设备名称
			public String deviceModel;// "7333"//设备规格
			public String catalog;// "IPC"//设备类型
			public static class AplistElement {//采集器信息
				public String apId;// "DCB2000002:DCB1000003"//采集器ID
				public String apName;// "mive-DCB1000003"//采集器名字
				public String apType;// "MIVE"//采集器类型，MIVE，TYKT
			}

			/**
			 * Starts empty and stays empty when the reply has no aplist key for this device.
			 */
			public List<AplistElement> aplist = new ArrayList<AplistElement>();//采集器列表，配置的采集器
			public static class ChannelsElement {//通道信息

				public String channelId;// "110100"//通道ID
				public String channelName;// "通道1"//通道名称

			}

			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();//通道列表
			public String channelNum;// "0"//通道数
			
			/**
			 * Decoded as a long, and a reply without this key leaves it at 0.
			 */
			public long bindId;// 9100015498, // 网关id
			public String deviceModelName;// 设备型号名称
		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

	}

	public RequestData data = new RequestData();

	public DeviceBasicListPageGet() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.DeviceBasicListPageGet",
				new Gson().toJson(this.data), "1516033");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of {@link DeviceBasicListPageGet}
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
