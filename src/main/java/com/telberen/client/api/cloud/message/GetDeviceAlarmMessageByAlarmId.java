/*
 * Loads one device channel alarm through cloud.message.GetDeviceAlarmMessageByAlarmId. deviceId,
 * channelId, alarmId and type go into data, and build() serializes it with Gson for buildSaasApi.
 * parseData maps the reply into a single Alarm with its pictures, thumbnail url, token and detect
 * results.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class GetDeviceAlarmMessageByAlarmId extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDeviceAlarmMessageByAlarmId", new Gson().toJson(this.data), "1348846");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }



    public static class RequestData  {
        public String deviceId;
        public String channelId;
        /**
         * A primitive long, so a request built without setting it carries alarmId 0.
         */
        public long alarmId;
        public String type;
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
         * Initialised so that data.alarm can be read even when the reply lacks an alarm key. Gson
         * overwrites it only when the key is present, and sets it to null for an explicit null.
         */
        public Alarm alarm = new Alarm();

        public static class Alarm {
            public long alarmId;
            public String time;
            public String title;
            public String type;
            public String subType;
            public String labelType;
            public boolean hasLinkage;
            public String thumbUrl;
            public String token;
            public String remark;
            public String lrecordStopTime;
            /**
             * picUrl and detect start as empty lists and stay empty when their keys are missing
             * from the reply.
             */
            public List<String> picUrl = new ArrayList<String>();
            public List<DetectElement> detect= new ArrayList<>();
            public static class DetectElement {
                public String type;
                public String result;
            }
        }
    }
}
