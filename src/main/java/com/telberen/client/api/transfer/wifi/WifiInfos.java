/*
 * The caller sets data.deviceId. build() serialises data with Gson and passes it, with the method
 * name, to buildSaasApi. The Response from createResponse() maps enable and the infos array into
 * ResponseData and its InfosElement entries.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "transfer.wifi.WifiInfos". Lists the Wi-Fi networks a device sees and whether its
 * Wi-Fi is on.
 */
public class WifiInfos extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.wifi.WifiInfos", new Gson().toJson(this.data), "1392374");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/wifi/list";
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply whose fields do not fit, such as an infos value that is not an array,
                // prints a trace and leaves data null on a fresh Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * This is false when the reply has no enable key.
         */
        public boolean enable;
        /**
         * Gson builds ResponseData through its no-argument constructor. A missing infos key
         * therefore keeps this empty list, while an explicit JSON null sets it to null.
         */
        public List<InfosElement> infos = new ArrayList<InfosElement>();
        public static class InfosElement {
            public String SSID;
            public String BSSID;
            public String auth;
            /**
             * A missing intensity reads as 0.
             */
            public int intensity;
            public String status;
        }
    }
}
