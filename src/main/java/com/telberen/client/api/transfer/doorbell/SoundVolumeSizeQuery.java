/*
 * Reads the current sound volume of a device channel for a given type and returns it as the string
 * value. The caller sets deviceId and content, build() serializes them with Gson, and
 * Response.parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【智能门铃】查询音量的大小
 */
public class SoundVolumeSizeQuery extends SaasApiRequest {

    public static class RequestData {

        public String deviceId;
        public final String url = "/device/sound/volume/query";
        public Content content;

        public RequestData() {
            this.content = new Content();

        }

        public static class Content {

            public String chan;
            public String sn;
            /**
             * If type is left null, it is omitted from the content object, because Gson skips null
             * fields by default.
             */
            public String type;

        }

    }

    public static class ResponseData {

        public String value;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataElement) {
            Gson gson = new Gson();
            try {
                // value comes back as text, and a reply holding a JSON number for it is still
                // accepted because Gson reads numbers into String fields.
                this.data = gson.fromJson(dataElement.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public SoundVolumeSizeQuery() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.doorbell.SoundVolumeSizeQuery", new Gson().toJson(this.data), "1424491");
    }
}
