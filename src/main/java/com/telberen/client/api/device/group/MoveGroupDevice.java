/*
 * Changes which devices belong to a group through device.group.MoveGroupDevice. The caller fills
 * RequestData with the group plus two element lists, one of devices to add and one of devices to
 * remove, and then calls build to serialize them. The reply names the group back as groupId and
 * groupName.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoveGroupDevice extends SaasApiRequest {
	public RequestData data = new RequestData();

	public MoveGroupDevice() {
	}

	/**
	 * Empty add or delete lists are still sent as [], because Gson writes empty collections. Only
	 * null lists or null strings are dropped from the body.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.group.MoveGroupDevice",
				new Gson().toJson(data), "1516033");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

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
	 * Each add or delete element names a device by deviceId and carries its own apList and
	 * channelList. Both element types have the same fields, and each list serializes as [] when
	 * left empty.
	 */
	public static class RequestData {
		public long groupId;
		public String groupName;
		public List<DeviceListToAddElement> deviceListToAdd = new ArrayList<DeviceListToAddElement>();
		public List<DeviceListToDeleteElement> deviceListToDelete = new ArrayList<DeviceListToDeleteElement>();

		public static class DeviceListToDeleteElement {
			public String deviceId;
			public List<String> apList = new ArrayList<String>();
			public List<String> channelList = new ArrayList<String>();
		}

		public static class DeviceListToAddElement {
			public String deviceId;
			public List<String> apList = new ArrayList<String>();
			public List<String> channelList = new ArrayList<String>();
		}
	}

	/**
	 * groupId reads as 0 and groupName as null when the reply omits them.
	 */
	public static class ResponseData {
		public long groupId;
		public String groupName;
	}
}
