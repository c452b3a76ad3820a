/*
 * Retrieves the group list with device.group.SynDeviceGroup. The request carries no real
 * parameter. Through the shared build, createResponse and parseData steps, the reply decodes into
 * a list of group id and name pairs.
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

public class SynDeviceGroup extends SaasApiRequest {
	public RequestData data = new RequestData();

	public SynDeviceGroup() {
	}

	/**
	 * Gson writes the lone int field, so the body is {"_nouse":0} unless a caller sets it.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.group.SynDeviceGroup",
				new Gson().toJson(data), "1461918");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * A parse failure is printed and leaves data null.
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
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * Has the same element shape as the groupList of GroupListPageGet, but this reply has no
		 * syncFlag.
		 */
		public List<GroupListElement> groupList = new ArrayList<GroupListElement>();

		public static class GroupListElement {
			public long groupId;
			public String groupName;
		}
	}
}
