/*
 * Unbinds the storage strategy from one device channel. build serialises deviceId and channelId
 * with Gson for buildSaasApi, and Response.parseData maps the reply into a ResponseData that holds
 * only a placeholder int.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设备策略解除绑定
 * 通过指定的设备进行解除绑定
 */
public class DeviceStrategyUnBind extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Sends {"deviceId":"A1","channelId":"0"} for that pair; a null field is dropped.
        return this.buildSaasApi("strategy.storage.DeviceStrategyUnBind", new Gson().toJson(this.data), "1229881");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * 设备id
         */
        public String deviceId;
        /**
         * 通道id
         */
        public String channelId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson g = new Gson();
            try {
                this.data = g.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The only field is _nouse, so every other reply key is discarded; the value is 0 when absent
     * and carries no outcome detail.
     */
    public static class ResponseData {

        public int _nouse;
    }
}
