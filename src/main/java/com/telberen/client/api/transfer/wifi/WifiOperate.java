/*
 * The caller sets data.deviceId and the four content strings. build() serialises data with Gson
 * and passes it, with the method name, to buildSaasApi. createResponse() supplies the Response
 * that receives the reply.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.wifi.WifiOperate". Connects a device to (link "connect") or disconnects it
 * from a Wi-Fi network.
 */
public class WifiOperate extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.wifi.WifiOperate", new Gson().toJson(this.data), "1392374");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/wifi/operate";
        /**
         * Gson drops any of these four strings that is left null, so only the ones that are set go
         * out inside content.
         */
        public static class Content {
            public String SSID;
            public String BSSID;
            public String password;
            public String link;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply that does not fit ResponseData only prints a trace, so data stays null
                // on a fresh Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson sets this only from a key with exactly this name; otherwise it is 0.
         */
        public int _nouse;
    }
}
