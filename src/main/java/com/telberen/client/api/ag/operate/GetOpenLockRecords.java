/*
 * Requests unlock records for one AP on a device. The caller sets a record id, a count and the
 * device and AP ids, and build() serializes them with Gson for buildSaasApi. parseData() fills a
 * list of records, each with a name, result, time, number, key id, type and its own
 * unlockRecordId.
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
 * 获取开锁记录<br>
 *
 */
public class GetOpenLockRecords extends SaasApiRequest {

	public RequestData data;
	
	public GetOpenLockRecords() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("ag.operate.GetOpenLockRecords", new Gson().toJson(data), "1579467");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		/**
		 * unlockRecordId and count are primitives, so Gson always sends them, as 0 when the caller
		 * leaves them unset.
		 */
		public long unlockRecordId;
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
		public List<UnlockRecordsElement> unlockRecords;
		
		public ResponseData() {
			// Because Gson runs this constructor first, a reply without unlockRecords gives an
			// empty list instead of null.
			unlockRecords = new ArrayList<UnlockRecordsElement>();
		}
		
		public static class UnlockRecordsElement {
			public String name;
			public boolean result;
			public long unlockTime;
			public int number;
			public String keyId;
			public String type;
			public long unlockRecordId;
		}
	}
}
