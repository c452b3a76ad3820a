/*
 * Sends pageNo and pageSize as Gson JSON through buildSaasApi for device.auth.RoleListGet. The
 * reply becomes a page of role entries with their names, ids, authFunctions strings and isDefault
 * values.
 */
package com.telberen.client.api.device.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoleListGet extends SaasApiRequest {

	public RequestData data = new RequestData();

	static public class Response extends SaasApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject dataObject) {
			GsonBuilder builder = new GsonBuilder(); 
			Gson gson = builder.create();
			try{
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			}
			catch(JsonParseException e){
				e.printStackTrace();
			}
		}
	};
	
	static public class ResponseData{
		static public class ListElement{
			public String authFunctions;
			/**
			 * An int, not a boolean: a JSON true or false here makes Gson throw a
			 * JsonSyntaxException. parseData catches it, so data is left unset.
			 */
			public int isDefault;
			public long roleId;
			public String roleName;
		}
		public String pageNo;
		public String pageSize;
		/**
		 * Empty by default, so a reply lacking list yields zero entries rather than null.
		 */
		public java.util.List<ListElement> list = new ArrayList<ListElement>();
		public String totalCount;
	}
	
	static public class RequestData{
		public String pageNo;
		public String pageSize;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.auth.RoleListGet", dataString, "1255185");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
