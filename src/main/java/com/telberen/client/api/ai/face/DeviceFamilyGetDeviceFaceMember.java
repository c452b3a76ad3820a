/*
 * Requests "ai.face.DeviceFamilyGetDeviceFaceMember" for one channel and device and reads back a
 * member list, each entry holding an id, name and download URL. The flow matches the other
 * requests: fill data, call build() to serialize it with Gson into buildSaasApi, then let the
 * Response from createResponse() parse the reply.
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

public class DeviceFamilyGetDeviceFaceMember extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * Initialized empty so that an absent key gives zero members instead of null.
         */
        public List<MemberListElement> memberList = new ArrayList<MemberListElement>();
        public static class MemberListElement {
            public long memberId;
            public String name;
            public String downloadUrl;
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
                // On malformed JSON the exception is only printed, and this.data keeps its earlier
                // value, which is null on a fresh Response, so callers need a null check.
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
        return super.buildSaasApi("ai.face.DeviceFamilyGetDeviceFaceMember", strJson, "1357622");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
