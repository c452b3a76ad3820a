/*
 * Asks "ai.face.DeviceFamilyGetAllFaceMember" for the members of one channel and device, and reads
 * back a list in which each member has an id, name, download URL and selection value. build()
 * turns the public data field into JSON with Gson and hands it to buildSaasApi, returning that
 * call's result. createResponse() yields the Response whose parseData converts the reply into
 * ResponseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceFamilyGetAllFaceMember extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * Starts empty, so a reply with no memberList key leaves an empty list rather than null,
         * because Gson keeps field initializers it does not overwrite.
         */
        public List<MemberListElement> memberList = new ArrayList<MemberListElement>();
        public static class MemberListElement {
            public long memberId;
            public String name;
            public String downloadUrl;
            /**
             * Kept as a String exactly as the reply supplies it; nothing here converts it to a
             * boolean.
             */
            public String isSelected;
        }
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(data.toString(), ResponseData.class);
            } catch (JsonParseException jpe) {
                jpe.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String strJson = gson.toJson(data);
        return super.buildSaasApi("ai.face.DeviceFamilyGetAllFaceMember", strJson, "1404946");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
