/*
 * Asks the SaaS API for the playback stream address of one recording. build() serializes the
 * public data fields to JSON and hands them, with the API method name, to buildSaasApi. The
 * reply's data object is decoded by Response.parseData into ResponseData, whose resource field
 * holds the address.
 */
package com.cloud.saas.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.SaasApiRequest_inside;
import com.cloud.saas.common.rest.client.SaasApiResponse_inside;

import org.json.JSONObject;

/**
 * Request for "things.media.GetPlaybackTransferStreamUrlByFile". Asks for the address of a
 * playback stream of one recording.
 */
public class GetPlaybackTransferStreamUrlByFile_inside extends SaasApiRequest_inside {

    /**
     * The caller fills this before build(); build serializes the values it holds at that moment,
     * so later changes are sent only if build runs again.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Gson leaves null fields out by default, so an unset field is absent from the JSON rather
        // than sent as null.
        return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", new Gson().toJson(this.data), "1338451");
    }

    @Override
    public TelberenResponse_inside createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String recordId;
        public String encrypt;
    }

    public static class Response extends SaasApiResponse_inside {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null, so callers
                // must check data before reading resource; a reply without a "resource" key leaves
                // resource null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String resource;
    }
}
