/*
 * Sends an operation on one startup advertisement. The caller sets operation and the advertisement
 * id on data, and build() serializes them with Gson for buildSaasApi. The reply is read into a
 * ResponseData holding only _nouse.
 */
package com.telberen.client.api.advertisement.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 操作开机广告<br>
 *
 */
public class StartUpAdvertOperate extends SaasApiRequest {

	public RequestData data;
	
	public StartUpAdvertOperate() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("advertisement.message.StartUpAdvertOperate", new Gson().toJson(data), "1322515");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public String operation;
		public long advertisementId; // 广告id
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject joRoot) {
			Gson gson = new Gson();
			try {
				// The whole object passed in is matched against ResponseData. A JsonParseException
				// is only printed, so data stays unset when the reply does not fit.
				data = gson.fromJson(joRoot.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public int _nouse;
	}
}
