/*
 * Creates a link between device channels with device.linkage.DeviceLinkageSet. It passes the same
 * fixed third buildSaasApi argument as DeviceLinkagesGet, and its reply maps only to a placeholder
 * int.
 */
package com.telberen.client.api.device.linkage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceLinkageSet extends SaasApiRequest {
	public RequestData data = new RequestData();

	public DeviceLinkageSet() {
	}

	/**
	 * hasPreset is always written, as 0 when unset, while null id strings are left out of the
	 * JSON.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.linkage.DeviceLinkageSet",
				new Gson().toJson(data), "1226391");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * On a parse failure the trace is printed and data is left null.
		 */
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(jsonData.toString(),
						new TypeToken<ResponseData>() {
						}.getType());
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The linkDeviceId and linkChannelId pair uses the same names as the entries DeviceLinkagesGet
	 * returns.
	 */
	public static class RequestData {
		public String deviceId;
		public String channelId;
		public String linkDeviceId;
		public String linkChannelId;
		public int hasPreset;
	}

	public static class ResponseData {
		public int _nouse;
	}
}
