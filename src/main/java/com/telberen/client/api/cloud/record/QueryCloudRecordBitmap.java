/*
 * Reads a month's map of recording days. build serializes channel, year, month and type with Gson
 * for buildSaasApi, and the Response from createResponse maps the reply's bitmap string.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "cloud.record.QueryCloudRecordBitmap". Reads which days of a month have cloud
 * recordings, one character a day.
 */
public class QueryCloudRecordBitmap extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.record.QueryCloudRecordBitmap", new Gson().toJson(this.data), "1452347");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public int year;
        /**
         * year and month are primitives, so they are always sent, as 0 when unset, with no range
         * check here.
         */
        public int month;
        public String type;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The error is only printed, and data may stay null.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Kept as the raw string; nothing here splits it by day.
         */
        public String bitmap;
    }
}
