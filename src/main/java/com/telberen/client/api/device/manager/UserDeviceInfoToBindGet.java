/*
 * Builds one SaaS API call that looks up a device's details before binding, and decodes the reply.
 * A caller fills the public data object, then build() serializes it to JSON with Gson and passes
 * the method name, that JSON and a fixed third argument to the inherited buildSaasApi.
 * createResponse() supplies a Response whose parseData maps the reply's JSON object onto
 * ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 根据设备IMEI等信息获取设备信息以便绑定
 *
 */
public class UserDeviceInfoToBindGet extends SaasApiRequest {

  /**
   * Created in the constructor and serialized when build() runs, so the JSON reflects the field
   * values at that moment; String fields left null are dropped from the JSON under Gson's default
   * settings.
   */
  public UserDeviceInfoToBindGet.RequestData data;

  public UserDeviceInfoToBindGet() {
    data = new UserDeviceInfoToBindGet.RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("device.manager.UserDeviceInfoToBindGet", json, "1332594");
  }

  @Override
  public TelberenResponse createResponse() {
    return new UserDeviceInfoToBindGet.Response();
  }


  public static class Response extends SaasApiResponse {
    public ResponseData data;

    @Override
    public void parseData(JSONObject data) {
      Gson gson = new Gson();
      try {
        // this.data is required because the parameter shadows the field. JsonSyntaxException
        // extends JsonParseException, so type mismatches are caught too, and data keeps its
        // earlier value, null on a fresh Response.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * Every field is a String, so Gson keeps JSON numbers as text: a port sent as 554 arrives as
     * "554".
     */
    public String type;
    public String modelName;
    public String deviceExist;
    public String bindStatus;
    public String ability;
    public String accessType;
    public String brand;
    public String catalog;
    public String channelNum;
    public String deviceModel;
    public String family;
    public String httpPort;
    public String port;
    public String privateMediaPort;
    public String rtspPort;
    public String status;
    public String tlsEnable;
    public String tlsPrivatePort;
    public String userAccount;
    public String watchSetupVideoUrl;
    public String wifiConfigMode;
    public String wifiTransferMode;
  }

  public static class RequestData {
    public String deviceModelName;
    public String imeiCode;
    public String deviceCodeModel;
    public String deviceId;
  }

}
