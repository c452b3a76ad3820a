/*
 * build() serialises the empty RequestData, which always gives {}, and passes it with the method
 * name to buildSaasApi. The Response from createResponse() maps the reply's profile fields and
 * thirdAccounts array into ResponseData.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "user.info.GetUserInfo". Reads the profile of the signed-in account.
 */
public class GetUserInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.info.GetUserInfo", new Gson().toJson(this.data), "1411797");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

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
         * userId is a long, so ids beyond the int range fit; a missing key leaves 0.
         */
        public long userId;
        public String nickname;
        public String phone;
        public String email;
        public String country;
        public String avatarUrl;
        public String avatarMD5;
        /**
         * The list starts empty, so a reply without thirdAccounts gives an empty list, while an
         * explicit JSON null sets it to null.
         */
        public List<ThirdAccountsElement> thirdAccounts = new ArrayList<ThirdAccountsElement>();
        public static class ThirdAccountsElement {
            public String type;
            public String nickname;
        }
    }
}
