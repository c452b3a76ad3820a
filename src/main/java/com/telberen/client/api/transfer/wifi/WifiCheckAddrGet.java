/*
 * build() serialises the empty RequestData with Gson and passes it, with the method name, to
 * buildSaasApi. The Response from createResponse() reads addr from the reply.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.wifi.WifiCheckAddrGet". Reads the address a device uses to check its
 * network.
 */
public class WifiCheckAddrGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The empty RequestData always serialises to {}, so no deviceId or url is sent, unlike the
        // other transfer requests.
        return buildSaasApi("transfer.wifi.WifiCheckAddrGet", new Gson().toJson(this.data), "1392374");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // If the reply does not fit ResponseData, only the trace is printed and data stays
                // null on a fresh Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * This is null when the reply has no addr key.
         */
        public String addr;
    }
}
