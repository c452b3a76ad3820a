/*
 * Sends cloud.message.BlueDevMsgAdd with a device id, message type and device name. build() turns
 * data into JSON through Gson and passes it to buildSaasApi, and the reply is parsed into a
 * ResponseData carrying only _nouse.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class BlueDevMsgAdd extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.BlueDevMsgAdd", new Gson().toJson(this.data), "1561468");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        /**
         * Any of these three strings left null is dropped from the serialized body rather than
         * sent as null.
         */
        public String deviceId;
        public String msgType;
        public String deviceName;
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
        public int _nouse;
    }
}
