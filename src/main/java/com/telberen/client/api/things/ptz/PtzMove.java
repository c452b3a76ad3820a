/*
 * Moves a channel's PTZ: the caller sets the device, channel, axis values and duration on data.
 * build serializes data with Gson and passes the JSON to buildSaasApi; createResponse gives the
 * Response that parses the reply.
 */
package com.telberen.client.api.things.ptz;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "things.ptz.PtzMove". Moves the PTZ of a channel for duration ms.
 */
public class PtzMove extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("things.ptz.PtzMove", new Gson().toJson(this.data), "1328137");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * The axes and duration are primitives, so Gson always sends them. An axis left unset goes
         * out as 0.0 and duration as 0; setting only horizontal to 0.5 still sends vertical 0.0
         * and zoom 0.0.
         */
        public double horizontal;
        public double vertical;
        public double zoom;
        public long duration;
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
         * The reply carries nothing read here; _nouse keeps 0 unless a key of that name is
         * returned.
         */
        public int _nouse;
    }
}
