/*
 * Queries status for a list of device ids and their channels, decoding the reply into devices that
 * each hold a channel list with its own status. data.deviceIds must be filled before build, which
 * serializes it with Gson for buildSaasApi, and createResponse provides the Response that decodes
 * the reply.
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
 * 获取设备及其通道的基本状态信息
 *
 */
public class DeviceBasicStatusGetForOpenPlatform extends SaasApiRequest {

	public static class RequestData {

		public List<String> deviceIds = new ArrayList<String>();

	}

	public static class ResponseData {

		public static class DevicesElement {

			public String deviceId;// "ZS239842":deviceId // IPC id
			public String status;// 0:status// IN:M,E,O,N
			public static class ChannelsElement {

				public String channelId;// "110100": channelId// 通道ID
				public String channelName;// "Port1": channelName// 通道名称
				public String status;// 0:status// IN:M,E,O,N

			}

			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		}

		/**
		 * The reply key here is devices, not deviceList, and a reply using deviceList would leave
		 * this list empty because Gson skips unknown keys.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

	}

	public RequestData data = new RequestData();

	public DeviceBasicStatusGetForOpenPlatform() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.DeviceBasicStatusGetForOpenPlatform",
				new Gson().toJson(this.data), "1398777");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of
	 * {@link DeviceBasicStatusGetForOpenPlatform}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// Parse errors are printed and swallowed, so data stays null on a malformed reply.
				this.data = gson.fromJson(dataJson.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

}
