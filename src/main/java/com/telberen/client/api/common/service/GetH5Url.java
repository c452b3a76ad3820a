/*
 * Requests a single url through "common.service.GetH5Url". build() serializes data with Gson for
 * buildSaasApi. The Response built by createResponse() copies the url from the reply into
 * ResponseData.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetH5Url extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        /**
         * Gson writes primitive fields even at their defaults, so the body sent is {"_nouse":0} by
         * default.
         */
        public int _nouse;
    }
    
    public static class ResponseData {
        public String url;
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // url stays null when the reply has no such key.
                data = gson.fromJson(jsonObject.toString(),ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean build() {
        String dataStr = new Gson().toJson(data);
        return buildSaasApi("common.service.GetH5Url",dataStr,"1475815");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
