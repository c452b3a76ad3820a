/*
 * Lists a doorbell's rings. The request is only deviceId and a fixed url path, which build
 * serializes with Gson for buildSaasApi. The Response from createResponse fills the index of the
 * ring in use and the list of index and name pairs.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "transfer.doorbell.BellMusicQuery". Lists the rings of a doorbell and the index of
 * the one in use.
 */
public class BellMusicQuery extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.doorbell.BellMusicQuery", new Gson().toJson(this.data), "1424491");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/bell/music/list/query";
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Match ringIndex against each element's index field, not its list position: ringIndex 3
         * selects the element with index 3 wherever it sits. The code makes no link between
         * position and index.
         */
        public int ringIndex;
        /**
         * Created empty, so a reply without list gives an empty list rather than null.
         */
        public List<ListElement> list = new ArrayList<ListElement>();
        public static class ListElement {
            public int index;
            public String name;
        }
    }
}
