/*
 * Sets a sound volume for one channel of a device, with type choosing which volume and value
 * giving the level. Fields go into data.content, build() serializes data with Gson for
 * buildSaasApi, and createResponse() supplies the Response that reads back a ResponseData holding
 * a single int.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【智能门铃】设置音量的大小
 */
public class SoundVolumeSizeConfig extends SaasApiRequest {

    public static class RequestData {
        public final String url = "/device/sound/volume/config";
        public String deviceId;

        public Content content;

        public RequestData() {
            this.content = new Content();

        }

        public static class Content {

            public String chan;
            public String sn;
            public String type;
            /**
             * value is a String, so a level such as 5 must be passed as "5"; no range check
             * happens here.
             */
            public String value;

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
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public SoundVolumeSizeConfig() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // data is serialized at call time, so later edits to content are not in the built request.
        return this.buildSaasApi("transfer.doorbell.SoundVolumeSizeConfig", new Gson().toJson(this.data), "1424491");
    }
}
