/*
 * Fetches a list of pages, each with a type, url and updateTime, through
 * "common.service.GetH5Pages". build() serializes data with Gson and passes the JSON to
 * buildSaasApi. createResponse() supplies the Response whose parseData maps the reply onto
 * ResponseData.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetH5Pages extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class ResponseData {
        /**
         * Starts as an empty list, so a reply lacking pages still gives a list that callers can
         * iterate.
         */
        public List<PagesElement> pages = new ArrayList<>();
        
        public static class PagesElement {
            public String updateTime;
            public String type;
            public String url;
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(),ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean build() {
        String dataStr = new Gson().toJson(data);
        return buildSaasApi("common.service.GetH5Pages",dataStr,"1504705");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
    public static class RequestData {
        /**
         * Gson writes this primitive even at its default value, so the request body is
         * {"_nouse":0} unless the field is changed.
         */
        public int _nouse;
    }
}
