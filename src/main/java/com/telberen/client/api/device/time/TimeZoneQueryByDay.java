/*
 * Asks for one device's day-based time zone settings by deviceId and decodes them. build()
 * serializes RequestData with Gson for buildSaasApi, and parseData maps the reply onto
 * ResponseData. That reply type also holds week fields and mode, which the week query's reply does
 * not.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按日查询指定设备的时区
 *
 */
public class TimeZoneQueryByDay extends SaasApiRequest {

  public RequestData data;

  public TimeZoneQueryByDay() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("device.time.TimeZoneQueryByDay", json, "1411395");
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
        // Gson's int reader throws a JsonSyntaxException when timeZone is not numeric. That
        // exception is caught here, and data stays null.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * Read as an int, while both config requests send timeZone as a String.
     */
    public int timeZone;
    public String areaIndex;
    public String areaDesc;
    public String offset;
    public String beginSunTime;
    public String endSunTime;
    public String beginWeekSunTime;
    public String endWeekSunTime;
    public String mode;
  }

  public static class RequestData {
    /**
     * If left null, it is omitted and the request body is {}.
     */
    public String deviceId;
  }

}
