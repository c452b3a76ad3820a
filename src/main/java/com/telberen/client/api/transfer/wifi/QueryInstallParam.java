/*
 * Reads one device's install settings. build passes three things to buildSaasApi: the fixed name
 * "transfer.wifi.QueryInstallParam", data turned into JSON by Gson, and a fixed string.
 * createResponse supplies a Response whose parseData maps the reply onto country and mountMode.
 * Set data.deviceId before build, because build serializes data at that moment.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询配网参数
 */

public class QueryInstallParam extends SaasApiRequest {
    @Override
    public boolean build() {
        // Gson also writes final instance fields, so url is sent beside deviceId, e.g.
        // {"url":"/device/wifi/InstallParam/query","deviceId":"d1"}. A null deviceId is left out
        // of the JSON.
        return buildSaasApi( "transfer.wifi.QueryInstallParam", new Gson().toJson(this.data), "1392811");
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
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public String country;
        public String mountMode;

    }

    /**
     * 请求配网模式
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        public final String url = "/device/wifi/InstallParam/query";
        public String deviceId;
    }
}
