/*
 * Renames a group through device.group.ModifyGroupName. It passes the same fixed third argument to
 * buildSaasApi as GetGroupDeviceList, and its reply maps to a single placeholder int.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ModifyGroupName extends SaasApiRequest {
	public RequestData data = new RequestData();

	public ModifyGroupName() {

	}

	/**
	 * Gson leaves groupName out of the JSON when it is null, so the body then carries only
	 * groupId.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.group.ModifyGroupName",
				new Gson().toJson(data), "1470239");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		/**
		 * On a JsonParseException only the trace is printed and data stays null.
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
		public long groupId;
		public String groupName;
	}

	public static class ResponseData {
		/**
		 * Reads as 0 when the reply lacks this key.
		 */
		public int _nouse;
	}
}
