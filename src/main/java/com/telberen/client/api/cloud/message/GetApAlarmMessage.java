/*
 * Queries cloud.message.GetApAlarmMessage for one ap of a device, using a begin and end time, a
 * begin and end alarm id, and a count. build() serializes data with Gson for buildSaasApi.
 * parseData maps the reply into ResponseData: the name and apType, plus a list of AlarmsElement
 * entries.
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
public class GetApAlarmMessage extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetApAlarmMessage", new Gson().toJson(this.data), "1229550");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }



    public static class RequestData  {
        public String deviceId;
        public String apId;
        public String beginTime;
        public String endTime;
        /**
         * These longs and count are primitives, so unset ones are still sent, as 0, whereas unset
         * time strings are omitted.
         */
        public long beginAlarmId;
        public long endAlarmId;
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

    public static class ResponseData  {
        /**
         * Starts as an empty list, so if the reply has no alarms key the list stays empty rather
         * than null.
         */
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
        public String name;
        public String apType;

        public static class AlarmsElement  {
            public long alarmId;
            public String time;
            public String serverTime;
            public String title;
            public String type;
            public String subType;
            public boolean isStopSosAlarm;
            public String remark;
            public boolean hasLinkage;
        }
    }
}
