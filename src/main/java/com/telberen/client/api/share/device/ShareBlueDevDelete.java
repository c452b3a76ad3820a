/*
 * Sends share.device.ShareBlueDevDelete naming one deviceId and a list of userIds, and
 * ResponseData holds only _nouse. The caller fills data, build() serializes it for buildSaasApi,
 * and createResponse() supplies the Response that parses the reply.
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

public class ShareBlueDevDelete extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public ShareBlueDevDelete()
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
		 * User ids are Strings here, so each goes out quoted; an empty list is still sent as [].
		 */
		public List<String> userIds = new ArrayList<String>();
		public String deviceId;
		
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
		// Returns whatever buildSaasApi reports, and the JSON reflects data as it is at this call.
		return buildSaasApi("share.device.ShareBlueDevDelete", new Gson().toJson(data), "1561266"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
