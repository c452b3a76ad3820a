/*
 * Asks about the Wi-Fi link one device is using. build serializes data (url plus deviceId) with
 * Gson for buildSaasApi, and the Response from createResponse maps the reply onto ResponseData. If
 * the reply cannot be parsed, data is never assigned and stays null on a fresh Response, so check
 * it before reading.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取单个设备当前连接的wifi信息
 */

public class WifiCurrentConnectionInfo extends SaasApiRequest { 
    @Override
    public boolean build() {
        return buildSaasApi( "transfer.wifi.WifiCurrentConnectionInfo", new Gson().toJson(this.data), "1392374");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson matches keys by exact field name, so the reply must use "SSID" in capitals.
                // A missing intensity or linkEnable reads as 0 or false, which cannot be told
                // apart from a real value.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public String SSID;
        public String sigStrength;
        public String channel;
        public int intensity;
        public boolean linkEnable;
    }

    /**
     * 请求获取当前连接wifi信息
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        public final String url = "/device/wifi/current";
        public String deviceId;
    }
}
