/*
 * Passes raw data to a device channel through transfer.device.OpenControlDevice. The caller sets
 * channelId, deviceId and, in content, the payload, type and device login. build serializes data
 * with Gson for buildSaasApi, and parseData reads the device's reply string into
 * ResponseData.content.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class OpenControlDevice extends SaasApiRequest {
    //请求数据
    public static class RequestData {
        //String类型 -- 通道号
        public String channelId;
        //String类型 -- guid
        public String deviceId;
        //String类型 -- 路径 固定路径
        public final String url = "/device/transfer/channel";
        /**
         * The payload field is also named content, so the JSON nests as
         * {"content":{"content":...,"type":...}}. devName and devPassword travel as given inside
         * that same object.
         */
        public static class Content {
              //String类型 -- 二进制透明传输给设备端的信息
              public String content;
              //String类型 -- N2op#- 请固定填写N2op
              public String type;
              //String类型 -- 接入设备的用户名
              public String devName;
              //String类型 -- 接入设备的密码
              public String devPassword;
              
          }
      //Object类型 
      public Content content = new Content();
  }
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.OpenControlDevice", new Gson().toJson(this.data), "1405863");
	}
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	// 请求响应数据
 	public static class Response extends SaasApiResponse {
 		// 响应数据
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A reply without a content key leaves ResponseData.content null. A parse failure
				// leaves data itself null.
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

  	//响应数据
 	public static class ResponseData{
 		//String类型 设备返回的数据
 		public String content;
 	}
    
}
