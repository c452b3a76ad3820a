/*
 * Asks which days of one month have recordings on the device: data names the device, the channel,
 * the year, the month and the type. build serializes it with Gson for buildSaasApi, and the
 * Response from createResponse reads the bitmap string out of the reply.
 */
package com.telberen.client.api.things.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "things.record.GetLocalRecordBitmap". Reads which days of a month have recordings on
 * the device, one character a day.
 */
public class GetLocalRecordBitmap extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("things.record.GetLocalRecordBitmap", new Gson().toJson(this.data), "1338451");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * year and month go out as numbers exactly as set, with no range check here; one left
         * unset is sent as 0.
         */
        public int year;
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
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Null when the reply has no bitmap key or parsing fails, so check it before reading
         * characters from it.
         */
        public String bitmap;
    }
}
