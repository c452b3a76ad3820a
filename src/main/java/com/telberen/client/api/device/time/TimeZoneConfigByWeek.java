/*
 * Sends a week-based time zone setting for one device, using the same RequestData fields as the
 * day-based call, and decodes an empty reply. build() serializes data with Gson for buildSaasApi,
 * and createResponse() returns the matching Response.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按周配置指定设备的时区
 *
 */
public class TimeZoneConfigByWeek extends SaasApiRequest {

  public RequestData data;

  public TimeZoneConfigByWeek() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    // Shares its third argument with the day-based config call and with both query calls.
    return buildSaasApi("device.time.TimeZoneConfigByWeek", json, "1411395");
  }

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }


  public static class Response extends SaasApiResponse {
    public ResponseData data;

    @Override
    public void parseData(JSONObject data) {
      Gson gson = new Gson();
      try {
        // A malformed reply is only printed, not rethrown, so data stays null.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public int _nouse;
  }

  public static class RequestData {
    /**
     * Null Strings are omitted by Gson, so a request with only deviceId set serializes to an
     * object holding deviceId alone.
     */
    public String deviceId;
    public String timeZone;
    public String areaIndex;
    public String areaDesc;
    public String offset;
    public String beginSunTime;
    public String endSunTime;
  }

}
