/*
 * Fetches a tour-screen configuration from the SaaS API with a request that has no real
 * parameters, and reads back four int values named for one-, four-, nine- and sixteen-screen
 * layouts.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TourScreenConfigGet extends SaasApiRequest {

    public TourScreenConfigGet() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        /**
         * Serialized as {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Any of these four keys missing from the reply leaves its field at 0, so 0 and absent
         * look the same.
         */
        public int nineScreen;
        public int oneScreen;
        public int sixteenScreen;
        public int fourScreen;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject rootObject) {
            Gson gson = new Gson();
            try {
                // A parse failure prints the trace and leaves data null.
                data = gson.fromJson(rootObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("client.config.TourScreenConfigGet", gson.toJson(data),"1254477");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
