/*
 * Requests a user update time and a url, and decodes them. build() serializes RequestData with
 * Gson for buildSaasApi, and createResponse() returns a Response whose parseData fills
 * ResponseData.
 */
package com.telberen.client.api.ecorder.coupon;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取用户更新时间
 *
 */
public class GetUserUpdateTime extends SaasApiRequest {

  public RequestData data;

  public GetUserUpdateTime() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("ecorder.coupon.GetUserUpdateTime", json, "1471175");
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
     * A long, so values beyond the int range fit. When the key is absent it stays 0.
     */
    public long updateTime;
    public String url;
  }

  public static class RequestData {
    /**
     * The only field, so the request body is always {"_nouse":0}.
     */
    public int _nouse;
  }

}
