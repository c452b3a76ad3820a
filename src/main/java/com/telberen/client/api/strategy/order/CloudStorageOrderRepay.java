/*
 * Repays an existing order, named by orderNo, through strategy.order.CloudStorageOrderRepay,
 * sending payment and customer fields and binding an orderNo from the reply. Unlike the create
 * call it has no goodList field, so the request JSON carries only the flat fields set on data.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageOrderRepay extends SaasApiRequest{
	public static class RequestData {
		public String returnUrl;
		public String cancelUrl;
		public int payAppId;
		public String currencySymbol;
		public String stripeToken;
		public String encryptedCardNumber;
		public String encryptedSecurityCode;
		public String encryptedExpiryMonth;
		public String encryptedExpiryYear;
		/**
		 * orderNo picks the order being repaid. Because it is a String, it is dropped from the
		 * JSON when left null.
		 */
		public String orderNo;
		public String deviceId;
		public String channelId;
		public String orderTimestamp;
		/**
		 * orderAmount is a primitive double, so an unset amount is sent as 0.0 rather than
		 * omitted.
		 */
		public double orderAmount;
		public String currency;
		public String localOrderTime;
		public String autoRenewalStatus;
		public String customerCPF;
		public String customerFullName;
		public String customerCountry;
		public String customerCity;
		public String customerState;
		public String customerAddress;
		public String customerNumber;
		public String customerComplement;
		public String customerNeighborhood;
		public String customerZipcode;
		public String customerPhoneNumber;
		public String customerEmail;
		public String itemName;
		public String receiptEmail;
		public String billAddress;
		public String language;
	}
	
	public static class ResponseData {
		public String orderNo;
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
		// The third argument is passed to buildSaasApi as it stands and is the same value the
		// create call passes.
		return buildSaasApi(
				"strategy.order.CloudStorageOrderRepay",
				new Gson().toJson(data), 
				"1579062");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
