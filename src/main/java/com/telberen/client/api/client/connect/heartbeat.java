/*
 * Wraps the client.connect.heartbeat call: build() passes that method name, the Gson JSON of data
 * and a fixed code string to the inherited buildSaasApi. createResponse() supplies a Response
 * whose parseData fills ResponseData from the reply.
 */
package com.telberen.client.api.client.connect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class heartbeat extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        // With data left as created, the int _nouse serializes as its default, so the body sent is
        // {"_nouse":0}.
        return this.buildSaasApi("client.connect.heartbeat", new Gson().toJson(this.data), "1302925");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
    	
        public ResponseData data;

        public void parseData(JSONObject json) {
            Gson gson = new Gson();
			try {
				// The JSONObject is printed with toString and re-read by Gson. On a
				// JsonParseException the trace is printed and data keeps its previous value, which
				// is null on first use.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }

    public static class ResponseData  {
        public int _nouse;
    }
}
