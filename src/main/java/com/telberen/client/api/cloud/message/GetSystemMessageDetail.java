/*
 * Reads one system message by id. build serializes data with Gson for buildSaasApi, and the
 * Response from createResponse maps the reply into ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "cloud.message.GetSystemMessageDetail". Reads one system message.
 */
public class GetSystemMessageDetail extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetSystemMessageDetail", new Gson().toJson(this.data), "1561394");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * A primitive, so it is always in the body; left unset it asks for id 0.
         */
        public long msgId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The error is only printed, and data stays null on a fresh Response.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public long msgId;
        public String title;
        public String content;
        public String imgUrl;
        public String url;
        /**
         * Gson copies the reply's time as text, without parsing it.
         */
        public String time;
    }
}
