/*
 * Writes several switch states in one call: callers add SwitchesElement entries to data.switches
 * before build, which serializes them in field order, for example
 * {"switches":[{"enable":"a","userSwitch":"b"}]}, and sends them as user.switches.SetEnable, and
 * the reply carries only a placeholder field.
 */
package com.telberen.client.api.user.switches;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetEnable extends SaasApiRequest {
	public RequestData data;

	public SetEnable() {
		this.data = new RequestData();
	}

	public boolean build() {
		return buildSaasApi("user.switches.SetEnable", new Gson().toJson(this.data), "1546753");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public SetEnable.ResponseData data;

		public void parseData(JSONObject result) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(result.toString(), SetEnable.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public List<SetEnable.RequestData.SwitchesElement> switches;

		public RequestData() {
			// An empty list serializes to {"switches":[]}, so build with no entries still sends a
			// body.
			this.switches = new ArrayList<>();
		}

		public static class SwitchesElement {
			public String enable;
			public String userSwitch;
		}
	}

	public static class ResponseData {
		public int _nouse;

		public ResponseData() {
			this._nouse = 0;
		}
	}
}
