/*
 * Sends "common.service.GetOrSetPrivacyStatus" with operateType as its only request field and
 * reads back a status string. build() serializes data with Gson for buildSaasApi. createResponse()
 * provides the Response that maps the reply onto ResponseData.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetOrSetPrivacyStatus extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    
    public static class RequestData {
        /**
         * If this is left null, Gson omits it, so the request body becomes {}.
         */
        public String operateType;
    }
    
    public static class ResponseData {
        public String status;
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // status is null if the reply lacks it.
                data = gson.fromJson(jsonObject.toString(),ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean build() {
        String dataStr = new Gson().toJson(data);
        return buildSaasApi("common.service.GetOrSetPrivacyStatus",dataStr,"1413412");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
