/*
 * Sends a screen count and a stay time to the SaaS API under the same field names that
 * TourScreenStayTimeGet reads back. build() serializes both ints as they are at call time, and the
 * reply carries nothing this class reads.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TourScreenStayTimeSet extends SaasApiRequest {

    public TourScreenStayTimeSet() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        /**
         * Unset ints still go out as 0, giving {"screenNum":0,"stayTime":0}, so set both before
         * build().
         */
        public int screenNum;
        public int stayTime;
    }

    public static class ResponseData {
        /**
         * Gson skips reply keys not declared here, so a reply without _nouse parses to a
         * ResponseData with _nouse 0.
         */
        public int _nouse;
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
        return buildSaasApi("client.config.TourScreenStayTimeSet", gson.toJson(data),"1254477");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
