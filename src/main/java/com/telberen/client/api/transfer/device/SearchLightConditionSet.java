/*
 * Sends a new search-light mode for one channel of a device and expects no useful reply body. The
 * caller fills the RequestData tree, build() turns it into JSON, and the Response returned by
 * createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【SearchLight】设置设备爆闪情况
 */
public class SearchLightConditionSet extends SaasApiRequest {

    public static class RequestData {
        public final String url = "/device/searchlight/condition/config";
        public String deviceId;

        public Content content;

        public RequestData() {
            this.content = new Content();
        }

        public static class Content {

            public String chan;
            public String mode;
            public String sn;

        }
    }

    /**
     * Holds only _nouse; Gson sets it when the reply has that key and otherwise leaves it at 0.
     */
    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataElement) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataElement.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public SearchLightConditionSet() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // Serializes this.data at call time, so content.mode and the other fields must be set
        // beforehand; the boolean comes straight from buildSaasApi.
        return this.buildSaasApi("transfer.device.SearchLightConditionSet", new Gson().toJson(this.data), "1470082");
    }
}
