/*
 * Asks for a device's third-ring type using only the device id, and reads back channel, serial and
 * an int type. build() serializes the RequestData, which has no content, with Gson, and
 * createResponse() supplies the Response that parses the reply.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 【智能门铃】用于客户端查询第三方响铃类型
 */
public class ThirdRingTypeQuery extends SaasApiRequest {

    /**
     * There is no content object here, so the JSON holds only url and, when it is set, deviceId.
     */
    public static class RequestData {
        public final String url = "/device/third-ring/type/query";
        public String deviceId;

    }

    public static class ResponseData {

        public String chan;
        public String sn;
        /**
         * A reply without a type key leaves type at 0, which looks the same as a real 0.
         */
        public int type;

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

    public ThirdRingTypeQuery() {
        this.data = new RequestData();

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.doorbell.ThirdRingTypeQuery", new Gson().toJson(this.data), "1424446");
    }

}
