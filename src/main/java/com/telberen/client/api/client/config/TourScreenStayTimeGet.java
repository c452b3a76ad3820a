/*
 * Reads the tour-screen screen count and stay time from the SaaS API with a request that has no
 * real parameters. Its reply fields match TourScreenStayTimeSet.RequestData, and the three
 * tour-screen requests pass the same third argument to buildSaasApi.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TourScreenStayTimeGet extends SaasApiRequest {

    public TourScreenStayTimeGet() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Both ints default to 0 when the reply omits them.
         */
        public int screenNum;
        public int stayTime;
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
        return buildSaasApi("client.config.TourScreenStayTimeGet", gson.toJson(data),"1254477");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
