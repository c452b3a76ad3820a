/*
 * Asks for one device's week-based time zone settings by deviceId and decodes them into
 * ResponseData. build() serializes the request with Gson for buildSaasApi, and createResponse()
 * returns the Response that parses the reply.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按周查询指定设备的时区
 *
 */
public class TimeZoneQueryByWeek extends SaasApiRequest {

  public RequestData data;

  public TimeZoneQueryByWeek() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("device.time.TimeZoneQueryByWeek", json, "1411395");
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
        // On a parse failure the exception is printed and swallowed, so the caller sees data as
        // null.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * A missing key leaves 0, which cannot be told apart from a real value of 0.
     */
    public int timeZone;
    public String areaIndex;
    public String areaDesc;
    public String offset;
    public String beginSunTime;
    public String endSunTime;
  }

  public static class RequestData {
    /**
     * If left null, it is omitted and the request body is {}.
     */
    public String deviceId;
  }

}
