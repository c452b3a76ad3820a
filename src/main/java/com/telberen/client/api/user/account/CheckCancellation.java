/*
 * Makes a request that carries no caller input and maps the reply onto four boolean flags in
 * ResponseData. build serializes data with Gson for buildSaasApi, and createResponse supplies the
 * Response that parses the reply.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CheckCancellation extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.CheckCancellation", new Gson().toJson(this.data), "1297616");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CheckCancellation.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A flag missing from the reply stays false. On a parse failure data is not set at
                // all, so check data for null before reading the flags.
                data = gson.fromJson(json.toString(), CheckCancellation.ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public CheckCancellation.ResponseData data;
    }

    public static class ResponseData {
        public boolean bHaveBindDev;
        public boolean bOpenUser;
        public boolean bHaveShareDev;
        public boolean bMallOrder;

    }

    /**
     * 检查是否可以取消账号
     */
    public CheckCancellation.RequestData data = new CheckCancellation.RequestData();
    public static class RequestData {
        /**
         * This is the only field, so Gson sends data as {"_nouse":0} rather than {}; the value is
         * never read here.
         */
        public int _nouse;
    }
}
