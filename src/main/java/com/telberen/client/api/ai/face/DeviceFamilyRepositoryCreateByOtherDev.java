/*
 * Sends "ai.face.DeviceFamilyRepositoryCreateByOtherDev" with a channel id, device id, a
 * repository type and a list of members, each given as an id and a name. The reply holds only
 * _nouse. build() serializes data with Gson for buildSaasApi, and the Response from
 * createResponse() parses the reply.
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

public class DeviceFamilyRepositoryCreateByOtherDev extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Starts empty, so Gson writes "members":[] if nothing is added; each added element
         * becomes {"memberId":n,"name":"..."}.
         */
        public List<MembersElement> members = new ArrayList<MembersElement>();

        /**
         * A plain string that is written only when non-null; the code places no limit on its
         * value.
         */
        public String repositoryType;

        public static class MembersElement {
            public long memberId;
            public String name;
        }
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
        return super.buildSaasApi("ai.face.DeviceFamilyRepositoryCreateByOtherDev", strJson, "1404389");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
