/*
 * Writes the advertisement on/off setting together with a remark. The caller fills data, and
 * build() serializes it with Gson and passes it to buildSaasApi with the same number string that
 * GetSwitch uses. The reply maps to a ResponseData holding only _nouse.
 */
package com.telberen.client.api.advertisement.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置广告开关<br>
 *
 */
public class SetSwitch extends SaasApiRequest {

	public RequestData data;

	public SetSwitch() {
		data = new RequestData();
	}

	@Override
	public boolean build() {
		return buildSaasApi("advertisement.message.SetSwitch", new Gson().toJson(data), "1318957");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Gson drops null Strings, so leaving enable or remark unset omits that key from the body
		 * instead of sending null.
		 */
		public String enable; // 是否开启广告
		public String remark; // 备注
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
