/*
 * Fetches a page of a device's error codes through transfer.device.ErrorCodeQuery. The caller sets
 * deviceId and the offset and count in content, and build serializes data with Gson for
 * buildSaasApi. parseData maps the reply into items, each a devTime and faultCode, plus total.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ErrorCodeQuery extends SaasApiRequest {
		//请求数据
 	public static class RequestData{
 		//String类型 -- guid
 		public String deviceId;
 		//String类型 -- 路径 固定路径
 		public final String url = "/device/errorCode/query";
 		/**
 		 * Both paging fields are ints that default to 0 and are always written, so an untouched
 		 * request sends "offset":0,"count":0.
 		 */
 		public static class Content {
 	  		//int类型 -- 偏移量
 	  		public int offset;
 	  		//int类型 -- 数量
 	  		public int count;
 	 	}
 		//Object类型 
 		public Content content = new Content();
	}
    public RequestData data = new RequestData();
	@Override
    public boolean build() {
    	return buildSaasApi("transfer.device.ErrorCodeQuery", new Gson().toJson(this.data), "1325747");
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
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
		    	e.printStackTrace();
			}
		}
	}


    //响应数据
    public static class ResponseData{
    	//Array类型 错误码集合
    	public List<ItemsElement> items = new ArrayList<ItemsElement>();
    	//int类型 总数
    	public int total;

     	/**
     	 * devTime is read as a Java int, so a reply value beyond the int range makes Gson throw.
     	 * The error is printed and data stays null.
     	 */
     	public static class ItemsElement {
      		//int类型 -- 时间
      		public int devTime;
     		//String类型 -- 错误码
      		public String faultCode;
     		
     	}
     }
   
}
