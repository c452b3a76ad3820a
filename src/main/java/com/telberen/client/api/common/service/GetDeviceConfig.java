/*
 * Fetches settings for one device through "common.service.GetDeviceConfig". The request carries
 * only deviceId, and build() serializes it with Gson for buildSaasApi. The Response from
 * createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDeviceConfig extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    
    public static class RequestData {
        public String deviceId;
    }
    
    public static class ResponseData {
        /**
         * Every field here, the port ones included, is a String, so Gson keeps the reply text as
         * is. A caller that needs numbers must parse them and handle null for any key the reply
         * leaves out.
         */
        public String port;
        public String tlsEnable;
        public String privateStreamAbility;
        public String tlsPrivatePort;
        public String privateMediaPort;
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
        return buildSaasApi("common.service.GetDeviceConfig",dataStr,"1412797");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
