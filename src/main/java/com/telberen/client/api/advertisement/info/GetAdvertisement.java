/*
 * Fetches advertisement entries from the SaaS API and sorts the reply into three lists, bounced,
 * fresh and advertisement, each entry holding an id, title, picture link and link. build()
 * serializes the request body with Gson and passes it to buildSaasApi. The Response returned by
 * createResponse() then receives the reply in parseData(), where Gson fills ResponseData from the
 * object's top-level keys.
 */
package com.telberen.client.api.advertisement.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取广告栏目结构信息<br>
 *
 */
public class GetAdvertisement extends SaasApiRequest {

	public RequestData data;
	
	public GetAdvertisement() {
		data = new RequestData();
	}
	
	@Override
	public boolean build() {
		// The body is serialized when build() is called, so changes to data after that are not in
		// it; the lone int field goes out as {"_nouse":0} because Gson writes primitive defaults.
		return buildSaasApi("advertisement.info.GetAdvertisement", new Gson().toJson(data), "1580676");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int _nouse;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject joRoot) {
			Gson gson = new Gson();
			try {
				// On a JsonParseException the trace is only printed, so data keeps its earlier
				// value, which is null on a fresh Response.
				data = gson.fromJson(joRoot.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<BouncedElement> bounced;
		public List<FreshElement> fresh;
		public List<AdvertisementElement> advertisement;

		/**
		 * Gson runs this no-arg constructor before filling fields, so a list key missing from the
		 * reply stays an empty list rather than null.
		 */
		public ResponseData() {
			bounced = new ArrayList<BouncedElement>();
			fresh = new ArrayList<FreshElement>();
			advertisement = new ArrayList<AdvertisementElement>();
		}

		public static class BouncedElement {
			public long bouncedAdvertId;
			public String title;
			public String picUrl;
			public String url;
		}

		public static class FreshElement {
			public long freshAdvertId;
			public String title;
			public String picUrl;
			public String url;
		}

		public static class AdvertisementElement {
			public long advertisementId;
			public String title;
			public String picUrl;
			public String url;
		}
	}
}
