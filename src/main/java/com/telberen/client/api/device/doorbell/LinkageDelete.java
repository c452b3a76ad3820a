/*
 * Sends a doorId and the bellIds to remove as a Gson JSON body, and reads the reply into
 * ResponseData, which holds only _nouse. The body is built from the same two fields as the linking
 * request.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "device.doorbell.LinkageDelete". Unlinks chimes from a doorbell.
 */
public class LinkageDelete extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The body is serialized when build is called, so changes made to data afterwards are not
        // part of what buildSaasApi received.
        return buildSaasApi("device.doorbell.LinkageDelete", new Gson().toJson(this.data), "1458813");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String doorId;
        /**
         * The list starts empty and is sent as []. Duplicate ids are passed through as they stand,
         * since nothing here removes them.
         */
        public List<String> bellIds = new ArrayList<String>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A failed parse is printed and not rethrown, so callers must cope with a null
                // data.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
