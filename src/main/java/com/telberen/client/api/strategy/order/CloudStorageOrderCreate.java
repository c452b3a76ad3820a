/*
 * Builds the strategy.order.CloudStorageOrderCreate request from the fields of data, which Gson
 * serializes into JSON whose keys are the field names, and binds the reply into ResponseData,
 * whose only field is orderNo. build has to run after data is filled, since it serializes the
 * fields as they stand at that moment.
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

public class CloudStorageOrderCreate extends SaasApiRequest{
	public static class RequestData {
		/**
		 * By default Gson omits null fields, so any String left unset here is absent from the
		 * request JSON. payAppId and orderAmount are always sent, as 0 and 0.0 when unassigned.
		 */
		public String returnUrl;
		public String cancelUrl;
		public int payAppId;
		public String currencySymbol;
		public String stripeToken;
		public String encryptedCardNumber;
		public String encryptedSecurityCode;
		public String encryptedExpiryMonth;
		public String encryptedExpiryYear;
		public String deviceId;
		public String channelId;
		public String orderTimestamp;
		public double orderAmount;
		public String currency;
		public String localOrderTime;
		public String failBalanceOrderNo;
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
		
		public static class GoodListElement {
			public int goodId;
			public String goodName;
			public int goodNum;
		}
		/**
		 * When nothing is added, goodList is sent as [], because the list is only null if it is
		 * reassigned.
		 */
		public List<GoodListElement> goodList = new ArrayList<GoodListElement>();
		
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
				// On a JsonParseException the stack trace is printed and data keeps its prior
				// value, which is null on a fresh Response.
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
				"strategy.order.CloudStorageOrderCreate",
				new Gson().toJson(data), 
				"1579062");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
