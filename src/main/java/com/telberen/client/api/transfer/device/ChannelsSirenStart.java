/*
 * Starts the siren on a set of channels. content holds the channel numbers and a client time
 * string, next to deviceId and a fixed url path. build serializes data with Gson for buildSaasApi.
 * The Response from createResponse reads back a time string and one entry per channel.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "transfer.device.ChannelsSirenStart". Starts the siren of the given channels; the
 * reply gives each countdown and the device time.
 */
public class ChannelsSirenStart extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.ChannelsSirenStart", new Gson().toJson(this.data), "1424491");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/channels/siren/start";
        public static class Content {
            /**
             * Channel numbers go out as a JSON array: adding 1 and 2 gives "channels":[1,2], and
             * an empty list sends [].
             */
            public List<Integer> channels = new ArrayList<Integer>();
            /**
             * Sent as set; when null, Gson leaves the key out.
             */
            public String clientLocalTime;
        }
        public Content content = new Content();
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
        public String clientLocalTime;
        /**
         * Each element pairs a channel number with its time value, as {"channel":1,"time":30}
         * does. A reply without channels leaves this list empty rather than null.
         */
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
        public static class ChannelsElement {
            public int channel;
            public int time;
        }
    }
}
