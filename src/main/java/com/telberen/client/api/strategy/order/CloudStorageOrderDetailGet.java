/*
 * Requests the details of one order by orderNo through strategy.order.CloudStorageOrderDetailGet
 * and binds the reply into ResponseData, including each good in the order. Response.parseData
 * turns the org.json object back into text so Gson can map its keys onto fields of the same name.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStorageOrderDetailGet extends SaasApiRequest{
	public static class RequestData {
		public String orderNo;
	}
	
	public static class ResponseData {
		public String orderNo;
		public String channelId;
		public String apiKey;
		public String autoRenewalStatus;
		/**
		 * Numeric fields left out of the reply stay 0 after binding, so a 0 here cannot be told
		 * apart from a missing key.
		 */
		public int orderStatus;
		public String deviceId;
		public double orderAmount;
		public String currency;
		public String currencySymbol;
		public String payName;
		public String createTime;
		public int isLatestOrder;
		public int isFailBalance;
		public int payAppId;
		public String autoCancelTime;
		
		public static class GoodListElement {
			public int goodId;
			public String goodName;
			public int goodTypeId;
			public String mainImg;
			public String labelImg;
			public int goodNum;
			public double goodAmount;
			public double mktPrice;
			/**
			 * salePrice is a String here, so Gson stores the JSON value as text rather than as a
			 * number.
			 */
			public String salePrice;
			public int serviceTime;
			public int remainDay;
		}
		/**
		 * If the reply has no goodList key, this initialized empty list stays in place.
		 */
		public List<GoodListElement> goodList = new ArrayList<GoodListElement>();
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(j.toString(), ResponseData.class);
			} catch (JsonParseException ee) {
				ee.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi(
				"strategy.order.CloudStorageOrderDetailGet",
				new Gson().toJson(data), 
				"1548593");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
