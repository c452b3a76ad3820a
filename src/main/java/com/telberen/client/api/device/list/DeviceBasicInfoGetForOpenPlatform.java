/*
 * Looks up basic state for a given set of device ids and decodes the reply into one element per
 * device. The caller fills data.deviceIds before build, which serializes the list with Gson and
 * passes it to buildSaasApi, and createResponse gives the Response that parses the reply.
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
 * 获取设备的基本状态信息
 *
 */
public class DeviceBasicInfoGetForOpenPlatform extends SaasApiRequest {

	public static class RequestData {

		/**
		 * Left empty, this still serializes as {"deviceIds":[]}.
		 */
		public List<String> deviceIds = new ArrayList<String>();// 设备ID列表【“P6893587”】

	}

	public static class ResponseData {

		public static class DeviceListElement {
			public String deviceId;// "XY930847":"deviceId"// 设备id
			public String name;// "Camera_0898":"name"// 设备名称
			public String status;// 0:"status"// IN:M,E,O,N
			public String accessType;// "0005"：accessType:// 网络方式
			public String version;// "IPC_1.0.005":version // 设备版本号
			public String rtspPort;// "554"：rtspPort// rtsp端口
			public String deviceModel;// "7565":deviceModel // 设备码
			public String port;// "9101":port // 私有媒体端口
			/**
			 * Typed int here, unlike the string channel counts elsewhere: Gson takes a JSON number
			 * or a numeric string such as "2", but a non-numeric value throws a
			 * JsonSyntaxException, which parseData catches, leaving data null.
			 */
			public int channelNum;// 0:channelNum// 通道数
			public String ability;// "1030,0000,0004,0006,0007,0008":ability// 设备能力
			public boolean canBeUpgrade;// True: canBeUpgrade// 是否可以升级版本
		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

	}

	public RequestData data = new RequestData();

	public DeviceBasicInfoGetForOpenPlatform() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.DeviceBasicInfoGetForOpenPlatform",
				new Gson().toJson(this.data), "1398777");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of
	 * {@link DeviceBasicInfoGetForOpenPlatform}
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
