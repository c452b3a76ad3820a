/*
 * Fetches alarm messages for one device channel through cloud.message.GetDeviceAlarmMessage. The
 * request holds a time range, an alarm id range given both as longs and as strings, an alarmType
 * and a count, and build() serializes all of it with Gson for buildSaasApi. parseData maps the
 * reply into a name and a list of AlarmsElement entries, which carry picture urls, a thumbnail
 * url, a token and a nested detect list alongside the basic fields.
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
public class GetDeviceAlarmMessage extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDeviceAlarmMessage", new Gson().toJson(this.data), "1453072");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        public String deviceId;
        public String channelId;
        public String beginTime;
        public String endTime;
        /**
         * Both forms of each bound are serialized: unset longs go out as 0 and unset strings are
         * left out, so filling only beginAlarmIdStr still sends beginAlarmId as 0 too.
         */
        public long beginAlarmId;
        public long endAlarmId;
        public String beginAlarmIdStr;
        public String endAlarmIdStr;
        public String alarmType;
        public int count;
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

    public static class ResponseData {
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
        public String name;

        public static class AlarmsElement {
            public long alarmId;
            public String time;
            public String title;
            public String type;
            public String subType;
            public String typeInt;
            public String labelType;
            public boolean hasLinkage;
            public String thumbUrl;
            public String token;
            public String remark;
            public String lrecordStopTime;
            public List<String> picUrl = new ArrayList<String>();
            /**
             * Each DetectElement pairs a type string with a result string; an absent detect key in
             * the reply keeps this list empty.
             */
            public List<DetectElement> detect= new ArrayList<>();
            public boolean isVeriFace;
            public String alarmIdStr;

            public static class DetectElement {
                public String type;
                public String result;
            }
        }
    }
}
