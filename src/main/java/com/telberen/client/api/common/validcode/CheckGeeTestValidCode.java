/*
 * Fills the four string fields of data for the common.validcode.CheckGeeTestValidCode call.
 * build() turns data into JSON with Gson and passes it to buildSaasApi. createResponse() supplies
 * the Response whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CheckGeeTestValidCode extends SaasApiRequest {

	/**
	 * build() reads this when it runs, so set its fields first. Default Gson leaves null strings
	 * out of the JSON, so unset fields are not sent at all.
	 */
	public RequestData data = new RequestData();

	static public class Response extends SaasApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject dataObject) {
			GsonBuilder builder = new GsonBuilder(); 
			Gson gson = builder.create();
			try{
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			}
			catch(JsonParseException e){
				e.printStackTrace();
			}
		}
	};
	
	static public class ResponseData{
		public int _nouse;
	}
	
	static public class RequestData{
		public String challenge;
		public String gtServerStatus;
		public String seccode;
		public String validate;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("common.validcode.CheckGeeTestValidCode", dataString, "1384102");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
