/*
 * Prepares the common.validcode.GetGeeTestValidCode call. build() serializes data with Gson for
 * buildSaasApi. The Response from createResponse() decodes the reply's challenge, gt and
 * gtServerStatus strings into ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetGeeTestValidCode extends SaasApiRequest {

	public RequestData data = new RequestData();

	static public class Response extends SaasApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject dataObject) {
			GsonBuilder builder = new GsonBuilder(); 
			Gson gson = builder.create();
			try{
				// On a JsonParseException the stack trace is printed and data keeps its previous
				// value, which is null on a new Response.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			}
			catch(JsonParseException e){
				e.printStackTrace();
			}
		}
	};
	
	static public class ResponseData{
		public String challenge;
		public String gt;
		public String gtServerStatus;
	}
	
	static public class RequestData{
		/**
		 * An int defaults to 0, so a fresh RequestData builds the body {"_nouse":0}.
		 */
		public int _nouse;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("common.validcode.GetGeeTestValidCode", dataString, "1389973");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
