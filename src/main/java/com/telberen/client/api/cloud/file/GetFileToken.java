/*
 * Requests a file token through cloud.file.GetFileToken. Callers set businessType and number on
 * data, build() serializes it with Gson for buildSaasApi, and Response.parseData maps the reply
 * into token, addr and tlsPort.
 */
package com.telberen.client.api.cloud.file;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class GetFileToken extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.file.GetFileToken", new Gson().toJson(this.data), "1346102");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        /**
         * Gson leaves this key out of the JSON when it is null, while number, being an int, is
         * sent as 0 if unset.
         */
        public String businessType;
        public int number;
    }

    public static class Response extends SaasApiResponse {
    	
        public ResponseData data;

        public void parseData(JSONObject json) {
            Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }

    public static class ResponseData  {
        public String token;
        public String addr;
        public String tlsPort;
    }
}
