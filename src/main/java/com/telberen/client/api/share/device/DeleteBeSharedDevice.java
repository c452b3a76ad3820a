/*
 * Sends share.device.DeleteBeSharedDevice with a list of deviceIds, and ResponseData holds only
 * _nouse. Callers add ids to data.deviceIds, call build(), then use the Response from
 * createResponse().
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

public class DeleteBeSharedDevice extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public DeleteBeSharedDevice()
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
		 * This stays 0 unless the reply holds a key named _nouse; Gson drops any other keys.
		 */
		public int _nouse;
		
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
		/**
		 * An empty list still goes out as [], since Gson writes non-null collections.
		 */
		public List<String> deviceIds = new ArrayList<String>();
		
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
		return buildSaasApi("share.device.DeleteBeSharedDevice", new Gson().toJson(data), "1238955"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
