/*
 * Sets a device channel's search-light work mode by index and expects an empty reply. The caller
 * fills data.content with chan, index and sn, build() serializes data with Gson for buildSaasApi,
 * and createResponse() hands back the Response that parses the reply.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【SearchLight】设置设备工作模式
 */
public class SearchLightWorkModeSet extends SaasApiRequest {

    public static class RequestData {
        public final String url = "/device/searchlight/mode/config";
        public String deviceId;

        public Content content;

        public RequestData() {
            this.content = new Content();

        }

        public static class Content {

            public String chan;
            /**
             * index is a String here, so a number must be passed as text, for example "2"; a null
             * index is left out of the JSON.
             */
            public String index;
            public String sn;

        }

    }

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
                // The exception is swallowed after printing, so data can be null after parsing.
                e.printStackTrace();
            }
        }
    }

    public RequestData data;

    public SearchLightWorkModeSet() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.device.SearchLightWorkModeSet", new Gson().toJson(this.data), "1424491");
    }
}
