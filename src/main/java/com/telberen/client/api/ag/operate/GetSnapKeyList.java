/*
 * Requests the one-key password list for a smart lock AP. The caller sets a snapKeyRecordId, a
 * count and the device and AP ids, and build() serializes them with Gson for buildSaasApi.
 * parseData() maps the reply's snapKeys array into entries holding the key text, its status and
 * several time values.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取智能锁onekey密码列表<br>
 *
 */
public class GetSnapKeyList extends SaasApiRequest {

	public RequestData data;
	
	public GetSnapKeyList() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("ag.operate.GetSnapKeyList", new Gson().toJson(data), "1579467");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		/**
		 * Sent as 0 when left unset, since Gson writes primitive defaults; the same holds for
		 * count.
		 */
		public long snapKeyRecordId;
		public int count;
		public String deviceId;
		public String apId;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject joRoot) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(joRoot.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData {
		public List<SnapKeysElement> snapKeys;
		
		public ResponseData() {
			// Pre-filled so that a reply missing snapKeys leaves an empty list; a parse failure
			// leaves data unset instead.
			snapKeys = new ArrayList<SnapKeysElement>();
		}
		
		public static class SnapKeysElement {
			public long snapKeyRecordId;
			public String snapKey;
			public String keyId;
			public String status;
			public long usedTime;
			public long unusedTime;
			public long expired;
		}
	}
}
