/*
 * Pages through the resources of one plat. The caller fills platId, start and count in data, and
 * build serializes them with Gson and passes them with the method name and a fixed numeric string
 * to buildSaasApi. The Response from createResponse parses the reply into the plat name and a list
 * of resources. It uses the same numeric string as GetResourceById.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetResourceByPlat extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        // data is serialized when build runs, so the paging fields must be set first. All three
        // are primitives and are always sent, as 0 when unset.
        return this.buildSaasApi("sight.recommend.GetResourceByPlat", new Gson().toJson(this.data), "1279101");
    }

    public TelberenResponse createResponse() {
        return new GetResourceByPlat.Response();
    }

    public static class Response extends SaasApiResponse {

        public GetResourceByPlat.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException the trace is printed and data stays null, so callers see
                // no exception.
                this.data = gson.fromJson(data.toString(), GetResourceByPlat.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public long platId;
        /**
         * start and count are passed through as given, with no range check in this class.
         */
        public long start;
        public int count;
    }

    public static class ResponseData {

        public String name;
        /**
         * Empty by default, so a reply lacking resources gives an empty list.
         */
        public List<ResponseData.ResourcesElement> resources = new ArrayList();

        public static class ResourcesElement {
            public String resourceId;
            public String resourceType;
            public String title;
            public String imgUrl;
            public String riserImgUrl;
            public String resourceIntro;
            public long browseCount;
            public int prizeStatus;
            public long prizeCount;
            public String audioUrl;
            public String videoUrl;
            public String contentUrl;
        }
    }
}
