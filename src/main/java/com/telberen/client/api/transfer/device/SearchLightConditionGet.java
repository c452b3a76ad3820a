/*
 * Asks for a device's search-light condition and reads back one mode string. Callers fill data
 * before build(), which serializes it with Gson and hands it to buildSaasApi; createResponse()
 * supplies the Response whose parseData fills its own data.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【SearchLight】获取设备爆闪情况
 */
public class SearchLightConditionGet extends SaasApiRequest {
    public static class RequestData {

        public String deviceId;
        /**
         * The field is final but not static, so Gson writes url into the payload next to deviceId
         * and content.
         */
        public final String url = "/device/searchlight/condition/query";
        public Content content;

        public RequestData() {
            this.content = new Content();
        }

        public static class Content {

            public String chan;
            public String sn;

        }

    }

    public static class ResponseData {

        public String mode;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataElement) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataElement.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // Parse errors are only printed, which leaves data null for the caller to check.
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public SearchLightConditionGet() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // Unset Strings, such as a null sn, are dropped from the JSON because Gson skips null
        // fields by default.
        return this.buildSaasApi("transfer.device.SearchLightConditionGet", new Gson().toJson(this.data), "1472323");
    }
}
