/*
 * Sends new install settings for one device. build turns data, including its nested Content, into
 * JSON with Gson and passes it to buildSaasApi with a fixed name and string. The Response from
 * createResponse parses a reply that holds nothing of use. Fill deviceId and content before build.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 配置安装参数
 */

public class SetInstallParam extends SaasApiRequest {

    @Override
    public boolean build() {
        return buildSaasApi( "transfer.wifi.SetInstallParam", new Gson().toJson(this.data), "1392802");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * A placeholder that gives Gson a type to map the reply into; it stays 0 when the reply
         * lacks the key.
         */
        public int _nouse;
    }

    /**
     * 请求配网参数
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        public final String url = "/device/wifi/InstallParam/config";
        public String deviceId;
        /**
         * Content is created up front, so callers can set content.mountMode and content.country
         * without a null check. Gson nests it as {"content":{...}} and leaves out either value
         * while it is null.
         */
        public Content content = new Content();

        public static class Content {
            public String mountMode;
            public String country;
        }

    }
}
