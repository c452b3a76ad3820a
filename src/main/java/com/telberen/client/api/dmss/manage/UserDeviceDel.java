/*
 * Sends a single did as a Gson JSON body, and reads the reply into a ResponseData holding only
 * _nouse. did names the entry the same way as in the add and modify requests.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "dmss.manage.UserDeviceDel". Removes a locally added device from the user's cloud
 * list.
 */
public class UserDeviceDel extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // build serializes data when called and returns the boolean from buildSaasApi.
        return buildSaasApi("dmss.manage.UserDeviceDel", new Gson().toJson(this.data), "1420548");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * With did "a1" the body is {"did":"a1"}. A null did is omitted, so the body becomes {}.
         */
        public String did;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed, leaving data null.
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
