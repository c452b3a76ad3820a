/*
 * Reads the device's PIR settings. The request holds only deviceId and a fixed url path,
 * serialized with Gson by build for buildSaasApi. The Response from createResponse turns the reply
 * into a radius and a list of per-sector entries.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "transfer.alarm.PirRadiusGet". Reads the PIR radius and which PIR sectors are "on".
 */
public class PirRadiusGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.alarm.PirRadiusGet", new Gson().toJson(this.data), "1427479");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        /**
         * There is no channel field, so the query names only the device.
         */
        public final String url = "/device/pir/radius/query";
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
        public int radius;
        /**
         * Created empty, so a reply without shapedEnable gives an empty list rather than null.
         */
        public List<ShapedEnableElement> shapedEnable = new ArrayList<ShapedEnableElement>();
        public static class ShapedEnableElement {
            public int index;
            /**
             * enable is a string, not a boolean, so its state is read by comparing text; a missing
             * key leaves it null.
             */
            public String enable;
        }
    }
}
