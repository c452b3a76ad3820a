/*
 * Fetches startup advertisements from the SaaS API. build() sends a Gson body holding only _nouse,
 * and parseData() maps the reply's advertisement array into entries. Each entry carries an id,
 * image links, a title, a start and end time and a countdown.
 */
package com.telberen.client.api.advertisement.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取开机广告信息<br>
 *
 */
public class StartUpAdvertGet extends SaasApiRequest {

	public RequestData data;

	public StartUpAdvertGet() {
		data = new RequestData();
	}

	@Override
	public boolean build() {
		return buildSaasApi("advertisement.message.StartUpAdvertGet", new Gson().toJson(data), "1359398");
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
				data = gson.fromJson(joRoot.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<AdvertisementElement> advertisement;

		/**
		 * Gson calls this constructor before filling fields, so a reply without an advertisement
		 * key yields an empty list, not null.
		 */
		public ResponseData() {
			advertisement = new ArrayList<AdvertisementElement>();
		}

		public static class AdvertisementElement {
			public long advertId; // 广告Id
			public String logoPicUrl; // 广告人的logo
			public String advertUrl; // 广告连接
			public String advertPicUrl; // 广告人的广告图片url
			public String title; // 广告名称
			/**
			 * startTime, endTime and countDown are taken as the reply gives them. No unit or range
			 * is checked here, and a missing key leaves 0.
			 */
			public long startTime; // 广告的开始时间
			public long endTime; // 广告结束时间
			public int countDown; // 单条广告的播放总时间
		}
	}
}
