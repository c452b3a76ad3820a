/*
 * Fetches the order list through strategy.order.CloudStorageOrderListGet. The request carries only
 * a placeholder field, and the reply binds into a list of orders, each with its own list of goods.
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

public class CloudStorageOrderListGet extends SaasApiRequest{
	public static class RequestData {
		/**
		 * This is the only field, so the serialized body is {"_nouse":0} rather than an empty
		 * object.
		 */
		public int _nouse;
	}
	
	public static class ResponseData {
		public static class OrderListElement {
			public String orderNo;
			public String channelId;
			public String apiKey;
			public String autoRenewalStatus;
			public int orderStatus;
			public String deviceId;
			public double orderAmount;
			public String currency;
			public String currencySymbol;
			public String payName;
			public String createTime;
			public int payAppId;
			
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
				 * salePrice binds as a double here, so Gson accepts the reply's value only if it
				 * is a number or a numeric string.
				 */
				public double salePrice;
				public int serviceTime;
				public int remainDay;
			}
			public List<GoodListElement> goodList = new ArrayList<GoodListElement>();
		}
		/**
		 * orderList and each goodList start empty, so a reply with no orders or goods loops zero
		 * times instead of meeting null.
		 */
		public List<OrderListElement> orderList = new ArrayList<OrderListElement>();
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				// A parse failure prints its trace and leaves data null on a fresh Response, in
				// which case orderList cannot be reached.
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
				"strategy.order.CloudStorageOrderListGet",
				new Gson().toJson(data), 
				"1548593");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
