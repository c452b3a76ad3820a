/*
 * Sends a time value and reads back a qrToken string with its own time. build serializes data with
 * Gson for buildSaasApi, and the Response from createResponse maps the reply onto ResponseData.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QrTokenCreate extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.QrTokenCreate", new Gson().toJson(this.data), "1418071");
    }

    @Override
    public TelberenResponse createResponse() {
        return new QrTokenCreate.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), QrTokenCreate.ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public QrTokenCreate.ResponseData data;
    }

    public static class ResponseData {
        public String qrToken;
        /**
         * A missing time in the reply reads as 0, which callers cannot tell apart from a real
         * zero.
         */
        public long time;
    }

    /**
     * 调用创建二维码
     */
    public QrTokenCreate.RequestData data = new QrTokenCreate.RequestData();
    public static class RequestData {
        /**
         * Declared long, so it holds values beyond int range. Left unset it is sent as 0, e.g.
         * {"time":0}.
         */
        public long time;
    }
}
