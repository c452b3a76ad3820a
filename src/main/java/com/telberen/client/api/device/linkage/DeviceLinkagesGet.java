/*
 * Lists the links of one device channel through device.linkage.DeviceLinkagesGet. build sends
 * deviceId and channelId as Gson JSON. parseData fills a linkages list, where each entry holds the
 * linked device and channel ids and an int hasPreset.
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

public class DeviceLinkagesGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	public DeviceLinkagesGet() {
	}

	/**
	 * A null deviceId or channelId is dropped from the body rather than sent as null.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.linkage.DeviceLinkagesGet",
				new Gson().toJson(data), "1226391");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * When Gson rejects the reply, only a stack trace is printed and data stays null.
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
		public String deviceId;
		public String channelId;
	}

	public static class ResponseData {
		/**
		 * Stays empty, not null, when the reply has no linkages key, because Gson starts from this
		 * initializer.
		 */
		public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

		public static class LinkagesElement {
			public String linkDeviceId;
			public String linkChannelId;
			/**
			 * Reads as 0 when an element lacks this key.
			 */
			public int hasPreset;
		}
	}
}
