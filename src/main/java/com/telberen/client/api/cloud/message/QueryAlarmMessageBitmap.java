/*
 * Calls cloud.message.QueryAlarmMessageBitmap for a device channel with an endTime. build()
 * serializes the three strings with Gson for buildSaasApi, and parseData copies the reply's bitmap
 * into ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class QueryAlarmMessageBitmap extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.QueryAlarmMessageBitmap", new Gson().toJson(this.data), "1220329");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }



    public static class RequestData  {
        public String deviceId;
        public String channelId;
        public String endTime;
    }

    public static class Response extends SaasApiResponse {
    	
        public ResponseData data;

        public void parseData(JSONObject json) {
            Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }

    public static class ResponseData  {
        /**
         * Kept as the raw string from the reply, with no decoding here; a reply without a bitmap
         * key leaves it null.
         */
        public String bitmap;
    }
}
