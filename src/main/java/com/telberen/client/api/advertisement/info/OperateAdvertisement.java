/*
 * Sends an operation on one advertisement to the SaaS API. The caller sets data.operation and
 * data.advertisementId, then build() serializes them with Gson and hands the JSON to buildSaasApi.
 * The reply is read into a ResponseData that holds only _nouse.
 */
package com.telberen.client.api.advertisement.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 操作广告<br>
 *
 */
public class OperateAdvertisement extends SaasApiRequest {

	public RequestData data;
	
	public OperateAdvertisement() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("advertisement.info.OperateAdvertisement", new Gson().toJson(data), "1322515");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Gson leaves a null String out of the body, so an unset operation is not sent at all,
		 * while advertisementId is always sent and is 0 when unset.
		 */
		public String operation;
		public long advertisementId;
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
		public int _nouse;
	}
}
