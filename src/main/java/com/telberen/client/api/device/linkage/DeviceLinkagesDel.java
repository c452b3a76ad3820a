/*
 * Removes links from one device channel through device.linkage.DeviceLinkagesDel. The caller sets
 * deviceId and channelId, then lists each linked channel to drop as a linkDeviceId and
 * linkChannelId pair. The reply maps only to a placeholder int.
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

public class DeviceLinkagesDel extends SaasApiRequest {
	public RequestData data = new RequestData();

	public DeviceLinkagesDel() {
	}

	/**
	 * An empty linkages list is sent as [], so the call still goes out with no pairs to remove.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.linkage.DeviceLinkagesDel",
				new Gson().toJson(data), "1228893");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * A JsonParseException only prints its trace, leaving data null for the caller to check.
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
		public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

		/**
		 * Uses the same pair of names as the DeviceLinkagesGet entries, without hasPreset.
		 */
		public static class LinkagesElement {
			public String linkDeviceId;
			public String linkChannelId;
		}
	}

	public static class ResponseData {
		public int _nouse;
	}
}
