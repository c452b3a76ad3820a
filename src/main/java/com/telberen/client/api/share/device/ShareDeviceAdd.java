/*
 * Sends share.device.ShareDeviceAdd for a deviceId and channelId with a list of account entries,
 * each carrying accountType, functions and remark, and the reply holds a single userId. build()
 * serializes data for buildSaasApi, and the Response from createResponse() reads the reply.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享设备给用户
 */
public class ShareDeviceAdd extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public ShareDeviceAdd()
	{
		super();
	}

	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
      @Override
      public void parseData(JSONObject data)
      {
      	Gson gson = new Gson();
      	try
            {
            	// JSONObject.toString re-serializes the reply so that Gson can read it.
            	this.data = gson.fromJson(data.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
	            e.printStackTrace();
            }
      }
	}

	public static class ResponseData
	{
		/**
		 * This stays null if the reply lacks userId or parsing fails, so check it before use.
		 */
		public String userId;
		
		/**
		 *  构造定义
		 */
		public ResponseData()
		{
			super();
		}
	}

	public static class RequestData
	{
		public String channelId;
		public String deviceId;
		/**
		 * Gson writes each element as an object, and remark and any other null field are left out
		 * of it.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		

		public static class ShareInfosElement
		{
			public String accountType;
			public String account;
			public String functions;
			public String remark;
			
			/**
			 *  构造定义
			 */
			public ShareInfosElement()
			{
				super();
			}
		}

		/**
		 *  构造定义
		 */
		public RequestData()
		{
			super();
		}
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build()
	{
		return buildSaasApi("share.device.ShareDeviceAdd", new Gson().toJson(data), "1387969"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
