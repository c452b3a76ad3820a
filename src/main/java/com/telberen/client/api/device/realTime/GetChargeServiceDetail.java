/*
 * Requests charge strategies for a batch of devices and decodes the per-device results. The caller
 * adds DeviceListElement entries to data.deviceList, build() serializes the whole tree with Gson
 * for buildSaasApi, and parseData maps the reply onto a mirrored tree in which each device carries
 * its own chargeDetail list.
 */
package com.telberen.client.api.device.realTime;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据设备信息获取计费策略
 *
 */
public class GetChargeServiceDetail extends SaasApiRequest {

  public RequestData data;

  public GetChargeServiceDetail() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("device.realTime.GetChargeServiceDetail", json, "1357839");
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
     * Starts empty, and Gson keeps this initial value when the reply has no deviceList key, so
     * callers get an empty list rather than null in that case.
     */
    public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

    /**
     * A different class from RequestData.DeviceListElement despite the same simple name: this
     * reply form adds chargeDetail and has no deviceModel or chargeTypes.
     */
    public static class DeviceListElement {
      public String deviceId;
      public String channelId;
      public List<ChargeDetailElement> chargeDetail = new ArrayList<ChargeDetailElement>();

      public static class ChargeDetailElement {
        public String chargeId;
        public String chargeType;
        public String chargeName;
        public String chargeProfile;
        public String chargeUrl;
        public String strategyStatus;
        public String strategyType;
        public String picUrl;
        public String invalidTime;
      }
    }
  }

  public static class RequestData {
    /**
     * Sent even when empty, because Gson writes an empty list as []; an untouched request
     * serializes as {"deviceList":[]}.
     */
    public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

    public static class DeviceListElement {
      public String deviceId;
      public String channelId;
      public String deviceModel;
      /**
       * Initialized empty so entries can be added directly, without a null check.
       */
      public List<String> chargeTypes = new ArrayList<String>();
    }
  }

}
