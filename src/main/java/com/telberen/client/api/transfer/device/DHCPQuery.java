package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "transfer.device.DHCPQuery". It has no content object, so the body holds only
 * deviceId and the fixed url.
 */
public class DHCPQuery extends SaasApiRequest {
	//请求数据
 	public static class RequestData{
 		//String类型 -- guid
 		public String deviceId;
 		//String类型 -- 路径 固定路径
 		public final String url = "/device/netconfig/DHCP/query";
	}
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("transfer.device.DHCPQuery", new Gson().toJson(this.data), "1367338");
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
				// If parsing fails, data is null rather than an object with empty fields.
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	//响应数据
 	public static class ResponseData{
 		//String类型 -- 是否启用该功能
 		public String enable;
 		//String类型 -- HEX 字符串 前面0X
 		public String dns;
 		//String类型 -- HEX 字符串 前面0X
 		public String gateway;
 		//String类型 -- HEX 字符串 前面0X
 		public String ipaddr;
 		//String类型 -- HEX 字符串 前面0X
 		public String netmask;

	}

}
