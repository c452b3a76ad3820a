/*
 * Asks "common.service.QueryUpgradeInfo" for version and download details. The request body
 * carries only an int field, which build() serializes with Gson for buildSaasApi. The Response
 * made by createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryUpgradeInfo extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        /**
         * Gson writes primitives even at their default values, giving the body {"_nouse":0}.
         */
        public int _nouse;
    }
    
    public static class ResponseData {
        public String baseVersion;
        public String redirectToStore;
        public String publishTime;
        public String lastVersion;
        public String apkUrl;
        public String updateInfo;
        /**
         * The only boolean field, so a reply missing it reads as false. redirectToStore, by
         * contrast, is a String and stays null when absent.
         */
        public boolean forceUpgrade;
        public String baseOSVersion;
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
        return buildSaasApi("common.service.QueryUpgradeInfo",dataStr,"1422863");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
