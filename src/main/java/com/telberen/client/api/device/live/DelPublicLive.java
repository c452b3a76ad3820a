/*
 * Wraps the device.live.DelPublicLive call. build serializes the four request strings with Gson
 * and passes them to buildSaasApi with the method name and a fixed string. createResponse supplies
 * a Response whose parsed data has no fields beyond _nouse.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 删除直播流
 */
public class DelPublicLive extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Reply keys other than _nouse are dropped by Gson, and _nouse reads 0 when it is
                // absent.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a parse error data stays null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        /**
         * 直播ID
         */
        public String pid;
        /**
         * 获取直播的token
         */
        public String token;
        /**
         * 设备ID
         */
        public String deviceId;
    }

    @Override
    public boolean build() {
        // Any of the four strings left null is omitted from the JSON, so only the fields that were
        // set are sent.
        return buildSaasApi("device.live.DelPublicLive", new Gson().toJson(data), "1394662");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
