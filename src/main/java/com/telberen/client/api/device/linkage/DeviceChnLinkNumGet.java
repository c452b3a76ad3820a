/*
 * Queries link counts for several device channels in one device.linkage.DeviceChnLinkNumGet call.
 * Callers add deviceId and channelId pairs to data.devices before calling build. Each returned
 * linkages entry reports maxNum and num for one pair.
 */
package com.telberen.client.api.device.linkage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceChnLinkNumGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	public DeviceChnLinkNumGet() {
	}

	/**
	 * An empty devices list is still sent, as {"devices":[]}.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.linkage.DeviceChnLinkNumGet",
				new Gson().toJson(data), "1228559");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * JsonParseException is caught and printed, so data stays null on bad input.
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

	public static class RequestData {
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

		public static class DevicesElement {
			public String deviceId;
			public String channelId;
		}
	}

	public static class ResponseData {
		public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

		/**
		 * Each entry names its own deviceId and channelId, and nothing here ties an entry to a
		 * request element by position.
		 */
		public static class LinkagesElement {
			public String deviceId;
			public String channelId;
			public int maxNum;
			public int num;
		}
	}
}
