/*
 * The caller sets data.deviceId. build() serialises data with Gson and passes it, with the method
 * name, to buildSaasApi. The Response from createResponse() then reads the reply's percent into
 * ResponseData.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.doorbell.MusicVolumeSizeQuery". Reads the ring volume in percent.
 */
public class MusicVolumeSizeQuery extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.doorbell.MusicVolumeSizeQuery", new Gson().toJson(this.data), "1424491");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        /**
         * Only deviceId and this fixed url are sent; unlike the config request, there is no
         * content object.
         */
        public final String url = "/device/music/volume/query";
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply that does not fit ResponseData only prints a trace and leaves data null
                // on a fresh Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * A reply without a percent key leaves this at 0, which looks the same as a real volume of
         * 0.
         */
        public int percent;
    }
}
