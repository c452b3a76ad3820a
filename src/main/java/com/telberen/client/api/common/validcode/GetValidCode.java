/*
 * Sends account, areaCode, type and usage as Gson JSON through buildSaasApi for
 * common.validcode.GetValidCode. The matching Response parses the reply into a ResponseData that
 * holds only _nouse.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetValidCode extends SaasApiRequest {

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
		public String account;
		public String areaCode;
		public String type;
		public String usage;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		// Gson skips null String fields, so with only account "a" and type "t" set the body is
		// {"account":"a","type":"t"}. Field names are the JSON keys, so renaming a field changes
		// the wire format.
		String dataString = gson.toJson(data);
		return this.buildSaasApi("common.validcode.GetValidCode", dataString, "1415358");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
