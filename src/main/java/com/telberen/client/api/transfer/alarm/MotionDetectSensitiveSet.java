/*
 * Writes a channel's motion detection sensitivity and threshold. Both numbers go inside the
 * content object of data, next to the device, the channel and a fixed url path. build serializes
 * data with Gson and passes the JSON to buildSaasApi.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.alarm.MotionDetectSensitiveSet". Sets the motion detection sensitivity and
 * threshold of a channel.
 */
public class MotionDetectSensitiveSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The JSON is taken at this call; later edits to data.content are not in it unless build
        // runs again.
        return buildSaasApi("transfer.alarm.MotionDetectSensitiveSet", new Gson().toJson(this.data), "1427479");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/motion/detect/sensitive/config";
        public String channelId;
        public static class Content {
            /**
             * Both fields are primitives and always sent: setting only sensitive to 3 still sends
             * threshold 0.
             */
            public int sensitive;
            public int threshold;
        }
        public Content content = new Content();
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
         * No reply field is used; _nouse stays 0 unless the reply has that key.
         */
        public int _nouse;
    }
}
