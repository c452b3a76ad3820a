/*
 * Requests a page of group channel entries with device.group.GroupChannelListPageGet. build turns
 * data into JSON with Gson, and the Response from createResponse decodes the reply into
 * ResponseData.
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

public class GroupChannelListPageGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	public GroupChannelListPageGet() {
	}

	/**
	 * The body always holds both bindId and limit, written as 0 when unset, because Gson writes
	 * primitive fields whatever their value.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.group.GroupChannelListPageGet",
				new Gson().toJson(data), "1502770");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * A JsonParseException is printed and swallowed, leaving data null. Other exceptions
		 * propagate, such as the NullPointerException from a null jsonData.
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
		public long bindId;
		public int limit;
	}

	public static class ResponseData {
		/**
		 * Remains an empty list when the reply lacks a list key.
		 */
		public List<ListElement> list = new ArrayList<ListElement>();

		public static class ListElement {
			public long bindId;
			public long groupId;
			public int type;
			public String groupName;
			public String deviceId;
			public String targetId;
		}
	}
}
