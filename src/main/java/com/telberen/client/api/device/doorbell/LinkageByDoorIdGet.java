/*
 * Builds a SaaS request whose JSON body is just doorId, and hands back a Response that Gson fills
 * with bellId and bellName pairs. This is the same shape as the bell-side lookup, with the roles
 * of the two ids swapped. data has to be set before build, because build serializes it at once.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "device.doorbell.LinkageByDoorIdGet". Lists the chimes linked to a doorbell.
 */
public class LinkageByDoorIdGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The result of buildSaasApi is returned unchanged, so a false from it reaches the caller
        // directly.
        return buildSaasApi("device.doorbell.LinkageByDoorIdGet", new Gson().toJson(this.data), "1458813");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * With doorId "d1" the body is {"doorId":"d1"}. If doorId is left null, Gson's default
         * settings omit it and send {}.
         */
        public String doorId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // An element missing from a reply entry leaves the matching String null. An absent
                // infos key keeps the empty list. A JsonParseException is printed, and data stays
                // null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<InfosElement> infos = new ArrayList<InfosElement>();
        public static class InfosElement {
            public String bellId;
            public String bellName;
        }
    }
}
