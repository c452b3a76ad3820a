/*
 * Fetches server settings through "common.service.GetServerConfig". The request carries a type
 * string, which build() serializes with Gson for buildSaasApi. The Response from createResponse()
 * maps the reply onto ResponseData, which holds a list of host and port entries plus several
 * top-level strings and an int.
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

public class GetServerConfig extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    
    public static class RequestData {
        public String type;
    }
    
    public static class ResponseData {
        /**
         * Initialized empty, so a reply missing services gives an empty list. Each entry's port is
         * an int and defaults to 0 when it is absent.
         */
        public List<ServicesElement> services = new ArrayList<>();
        
        public static class ServicesElement {
            public String type;
            public String host;
            public int port;
        }
        public String resetPwdHost;
        /**
         * An int primitive, so an absent key reads as 0.
         */
        public int pushType;
        public String p2pKey;
        public String p2pAk;
        public String p2pSk;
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
        return buildSaasApi("common.service.GetServerConfig",dataStr,"1576962");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
