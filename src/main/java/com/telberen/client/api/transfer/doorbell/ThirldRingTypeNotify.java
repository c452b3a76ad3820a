/*
 * Sends a third-ring type for a device channel. It carries the same chan, sn and int type fields
 * that ThirdRingTypeQuery reads back, placed here under content. The caller fills data.content,
 * build() serializes data with Gson for buildSaasApi, and createResponse() gives the Response that
 * parses a ResponseData holding a single int.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【智能门铃】 用于客户端设置第三方响铃类型
 */
public class ThirldRingTypeNotify extends SaasApiRequest {
    public static class RequestData {

        public final String url = "/device/third-ring/type/nty";
        public String deviceId;
        public Content content;

        public RequestData() {
            this.content = new Content();


        }

        public static class Content {

            public String chan;
            public String sn;
            /**
             * An unset type is sent as 0 because int fields are always serialized.
             */
            public int type;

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
                // After a parse failure data is null, and only the printed stack trace records the
                // failure.
                e.printStackTrace();
            }
        }
    }

    public RequestData data;

    public ThirldRingTypeNotify() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.doorbell.ThirldRingTypeNotify", new Gson().toJson(this.data), "1424446");
    }
}
