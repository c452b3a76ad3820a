/*
 * Fetches a page of groups through device.group.GroupListPageGet, using the same build,
 * createResponse and parseData steps as the other group requests. Request fields go out as Gson
 * JSON, and the reply fills ResponseData with a syncFlag and the group entries.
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

public class GroupListPageGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	public GroupListPageGet() {

	}

	/**
	 * With default fields the body passed to buildSaasApi is {"groupId":0,"limit":0}.
	 */
	@Override
	public boolean build() {
		return buildSaasApi("device.group.GroupListPageGet",
				new Gson().toJson(data), "1470295");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jsonData) {
			// A malformed reply leaves data null after printing the stack trace.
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
		public int limit;
	}

	public static class ResponseData {
		/**
		 * Kept as the raw string received, and null if the reply omits it.
		 */
		public String syncFlag;
		public List<GroupListElement> groupList = new ArrayList<GroupListElement>();

		public static class GroupListElement {
			public long groupId;
			public String groupName;
		}
	}
}
