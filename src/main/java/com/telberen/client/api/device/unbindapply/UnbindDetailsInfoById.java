/*
 * Fetches the details of one unbind application by its numeric id. build() serializes RequestData
 * with Gson and passes it with the method name and a fixed third argument to buildSaasApi, and the
 * Response returned by createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.device.unbindapply;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 根据申请id获取信息
 *
 */
public class UnbindDetailsInfoById extends SaasApiRequest {

  public RequestData data;

  public UnbindDetailsInfoById() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("device.unbindapply.UnbindDetailsInfoById", json, "1415372");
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
        // JsonParseException, including Gson's JsonSyntaxException, is printed and swallowed,
        // leaving data null.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public String deviceCode;
    public String applicant;
    public String phoneNum;
    /**
     * The picture fields hold the reply's strings as given; nothing here loads or checks them.
     */
    public String idcardFrontPic;
    public String idcardBackPic;
    public String signaturePic;
    public String devicePic;
  }

  public static class RequestData {
    /**
     * A primitive long, so it is always sent: an unset request serializes as {"applyId":0}.
     */
    public long applyId;
  }

}
