/*
 * Fetches alarms for several devices in one call through
 * cloud.message.GetDeviceAlarmMessageByLimit. Each request DeviceListElement names a device, its
 * channelIds and apIds, and an ifNoneMatch string, and build() serializes the list with Gson for
 * buildSaasApi. parseData maps the reply into an alarmList in which each device entry carries an
 * eTag and two groups, channel alarms and ap alarms. Each group holds its own nested AlarmsElement
 * list. The two AlarmsElement classes are separate types with different fields, so objects from
 * one group cannot stand in for the other.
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
public class GetDeviceAlarmMessageByLimit extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDeviceAlarmMessageByLimit", new Gson().toJson(this.data), "1576783");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            /**
             * When left null, this key is omitted, so an entry with only deviceId "d1" set
             * serializes as {"deviceId":"d1","channelIds":[],"apIds":[]}.
             */
            public String ifNoneMatch;
            public List<String> channelIds = new ArrayList<String>();
            public List<String> apIds = new ArrayList<String>();
        }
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
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            /**
             * Gson matches the reply key eTag exactly, with this capital T; a key spelled
             * differently leaves the field null.
             */
            public String eTag;
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<ChnAlarmsElement>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<ApAlarmsElement>();
            public static class ChnAlarmsElement {
                public String channelId;
                public String channelName;
                /**
                 * Alarms are grouped per channel here, and each group names its channelId and
                 * channelName.
                 */
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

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
                    /**
                     * Empty lists by default; missing picUrl or detect keys in an alarm leave them
                     * empty.
                     */
                    public List<String> picUrl = new ArrayList<String>();
                    public List<DetectElement> detect= new ArrayList<>();
                    public boolean isVeriFace;
                    public String alarmIdStr;

                    public static class DetectElement {
                        public String type;
                        public String result;
                    }
                }
            }

            public static class ApAlarmsElement {
                public String apId;
                public String apName;
                public String apType;
                /**
                 * Per-ap alarms use the ApAlarmsElement.AlarmsElement type, which has serverTime
                 * and isStopSosAlarm but no picture, token or detect fields.
                 */
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

                public static class AlarmsElement {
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
    }
}
