/*
 * Queries named switches: callers add names to data.switches before build, which serializes the
 * list, for example {"switches":["a","b"]} or {"switches":[]} when none are added, and the
 * Response turns the reply into a list of elements each pairing a userSwitch name with its enable
 * string.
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

public class GetEnable extends SaasApiRequest {
	public RequestData data;

	public GetEnable() {
		this.data = new RequestData();
	}

	public boolean build() {
		return buildSaasApi("user.switches.GetEnable", new Gson().toJson(this.data), "1546753");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public GetEnable.ResponseData data;

		public void parseData(JSONObject result) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(result.toString(), GetEnable.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public List<String> switches;

		public RequestData() {
			 this.switches = new ArrayList<>();
		}
	}

	public static class ResponseData {
		/**
		 * Starts as an empty list that survives when the reply lacks a switches field, so callers
		 * can iterate without a null check in that case.
		 */
		public List<GetEnable.ResponseData.SwitchesElement> switches = new ArrayList<>();

		public static class SwitchesElement {
			public String enable;
			public String userSwitch;
		}
	}
}
