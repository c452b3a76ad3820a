/*
 * Sends a day-based time zone setting for one device and decodes a reply that carries no fields
 * this code reads. build() serializes RequestData with Gson for buildSaasApi, and createResponse()
 * returns a Response whose parseData fills ResponseData.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按日配置指定设备的时区
 *
 */
public class TimeZoneConfigByDay extends SaasApiRequest {

  public RequestData data;

  public TimeZoneConfigByDay() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    // The third argument is the same as the one used by the other time-zone requests in this
    // package.
    return buildSaasApi("device.time.TimeZoneConfigByDay", json, "1411395");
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
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * Only field of the reply type. Parsing sets it from a key of that name if one is present, and
     * otherwise leaves it at 0.
     */
    public int _nouse;
  }

  public static class RequestData {
    /**
     * Every field here is a String, and any left null is dropped from the serialized JSON.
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
