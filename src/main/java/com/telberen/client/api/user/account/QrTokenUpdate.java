/*
 * Sends no caller input and reads back a qrToken and time, the same reply fields as QrTokenCreate.
 * build serializes the placeholder data with Gson for buildSaasApi, and createResponse supplies
 * the parser.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QrTokenUpdate extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.QrTokenUpdate", new Gson().toJson(this.data), "1281861");
    }

    @Override
    public TelberenResponse createResponse() {
        return new QrTokenUpdate.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On bad JSON the exception is printed and swallowed, and data stays null on a
                // fresh Response.
                data = gson.fromJson(json.toString(), QrTokenUpdate.ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public QrTokenUpdate.ResponseData data;
    }

    public static class ResponseData {
        public String qrToken;
        public long time;

    }

    /**
     * 更新 qr token
     */
    public QrTokenUpdate.RequestData data = new QrTokenUpdate.RequestData();
    public static class RequestData {
        /**
         * This is the only field, so the body sent is {"_nouse":0}.
         */
        public int _nouse;
    }
}
