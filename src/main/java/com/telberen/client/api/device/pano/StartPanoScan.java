/*
 * Sends a device.pano.StartPanoScan request for one device and reads its reply. build() serializes
 * RequestData with Gson for buildSaasApi, and createResponse() gives a Response whose parseData
 * fills ResponseData.
 */
package com.telberen.client.api.device.pano;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 启动扫描
 *
 */
public class StartPanoScan extends SaasApiRequest {

  public StartPanoScan.RequestData data;

  public StartPanoScan() {
    data = new StartPanoScan.RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("device.pano.StartPanoScan", json, "1351461");
  }

  @Override
  public TelberenResponse createResponse() {
    return new StartPanoScan.Response();
  }


  public static class Response extends SaasApiResponse {
    public ResponseData data;

    @Override
    public void parseData(JSONObject data) {
      Gson gson = new Gson();
      try {
        // On a reply that fails to parse, only a stack trace is printed and data stays null, so
        // callers must check it before use.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * An int, so a reply without this key leaves it at 0.
     */
    public int isTCM;
  }

  public static class RequestData {
    public String deviceId;
    /**
     * Left null, it is omitted from the serialized JSON.
     */
    public String secretKey;
  }

}
