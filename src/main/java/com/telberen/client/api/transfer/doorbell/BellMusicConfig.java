/*
 * Configures a doorbell's music by channel, serial and index and expects no meaningful reply data.
 * The caller sets data.content, build() serializes data with Gson and gives the JSON to
 * buildSaasApi, and the Response from createResponse() parses the reply.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【智能门铃】配置门铃音乐
 */
public class BellMusicConfig extends SaasApiRequest {
    public static class RequestData {
        public final String url = "/device/bell/music/config";
        public String deviceId;

        public Content content;

        public RequestData() {
            this.content = new Content();

        }

        public static class Content {

            public String chan;
            /**
             * index is a primitive int, so an unset value still goes out as 0, while a null
             * relateType is omitted.
             */
            public int index;
            public String relateType;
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
                // Printing is the only handling, so data stays null after a bad reply.
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public BellMusicConfig() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.doorbell.BellMusicConfig", new Gson().toJson(this.data), "1458813");
    }
}
