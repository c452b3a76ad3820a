/*
 * Reads the device storage size: the request holds only deviceId and a fixed url path, which build
 * serializes with Gson for buildSaasApi. The Response from createResponse fills two byte counts
 * from the reply.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.device.StorageCapacityGet". Reads the total and used bytes of the device
 * storage.
 */
public class StorageCapacityGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.StorageCapacityGet", new Gson().toJson(this.data), "1424491");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/storage/capacity/query";
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a parse failure, data stays null and both counts are unavailable.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Longs, so sizes above 2147483647 bytes fit. Free space is totalBytes minus usedBytes:
         * 64000000000 - 16000000000 = 48000000000.
         */
        public long totalBytes;
        public long usedBytes;
    }
}
