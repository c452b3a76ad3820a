/*
 * Reads the device's light-on duration setting. The request is only deviceId and a fixed url path,
 * serialized with Gson by build. The Response from createResponse fills the current index and the
 * list of choices from the reply.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "transfer.device.LightTimeGet". Reads the light-on duration choice (index) and the
 * seconds of each choice.
 */
public class LightTimeGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.LightTimeGet", new Gson().toJson(this.data), "1424491");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/light/time/query";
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
         * The index here and the index in each element are strings, so the current choice is found
         * by string match: index "2" picks the element whose index is "2", and its time.
         */
        public String index;
        /**
         * Created empty, so a reply without values gives an empty list rather than null.
         */
        public List<ValuesElement> values = new ArrayList<ValuesElement>();
        public static class ValuesElement {
            public String index;
            /**
             * A string; parse it before using it as a number of seconds.
             */
            public String time;
        }
    }
}
