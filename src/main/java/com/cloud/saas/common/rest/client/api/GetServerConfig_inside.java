/*
 * Asks the SaaS API for the servers of one service type. build() serializes data.type to JSON with
 * Gson and passes it, with the API method name, to buildSaasApi. Response.parseData decodes the
 * reply's data object into ResponseData, a list of type, host and port entries.
 */
package com.cloud.saas.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.SaasApiRequest_inside;
import com.cloud.saas.common.rest.client.SaasApiResponse_inside;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "common.service.GetServerConfig". Lists the servers of a service type ("p2p" or
 * "pss").
 */
public class GetServerConfig_inside extends SaasApiRequest_inside {

    /**
     * Set type before build(); the JSON is made when build runs.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // If type is null, Gson leaves it out and the JSON sent is an empty object.
        return buildSaasApi("common.service.GetServerConfig", new Gson().toJson(this.data), "1576962");
    }

    @Override
    public TelberenResponse_inside createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String type;
    }

    public static class Response extends SaasApiResponse_inside {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null, so a failed
                // parse shows as a null data rather than an empty list.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson builds ResponseData through its implicit no-argument constructor, so this
         * initializer runs and a reply with no "services" key yields an empty list instead of
         * null.
         */
        public List<ServicesElement> services = new ArrayList<ServicesElement>();
        public static class ServicesElement {
            public String type;
            public String host;
            /**
             * A server entry without a "port" key keeps the int default of 0.
             */
            public int port;
        }
    }
}
