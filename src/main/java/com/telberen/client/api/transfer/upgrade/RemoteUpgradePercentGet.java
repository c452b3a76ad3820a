/*
 * The caller sets data.deviceId and data.content.sn. build() serialises data with Gson and passes
 * it, with the method name, to buildSaasApi. createResponse() supplies the Response, whose
 * parseData copies percent and status from the reply.
 */
package com.telberen.client.api.transfer.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.upgrade.RemoteUpgradePercentGet". Reads the upgrade progress of a device
 * (sn) behind the one addressed.
 */
public class RemoteUpgradePercentGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.upgrade.RemoteUpgradePercentGet", new Gson().toJson(this.data), "1392374");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/remote/upgrade/percent/query";
        public static class Content {
            /**
             * If sn is left null, Gson drops it from the JSON because it skips null fields by
             * default, so content goes out as the empty object {}.
             */
            public String sn;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException only the trace is printed, so data stays null on a fresh
                // Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Both fields are kept as Strings. Gson also accepts a JSON number here and stores its
         * text, so callers convert it themselves; a missing key leaves null.
         */
        public String percent;
        public String status;
    }
}
