/*
 * Builds the request for the strategy.storage.UserRepositoryStrategyListGet call and turns its
 * reply into a list of strategy records. The caller fills the public data field first, because
 * build reads it when it runs. build turns data into JSON with Gson and hands it to the inherited
 * buildSaasApi, along with the call name and a fixed string. createResponse supplies a fresh
 * Response, and its parseData maps the reply JSON onto ResponseData.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRepositoryStrategyListGet extends SaasApiRequest {
	
	public UserRepositoryStrategyListGet.RequestData data;

	public UserRepositoryStrategyListGet() {
		super();
		data = new UserRepositoryStrategyListGet.RequestData();
	}
	
	@Override
	public boolean build() {
		// Gson leaves out null fields but always writes primitives, so an untouched RequestData
		// becomes {"limit":0,"repositoryId":0}.
		return buildSaasApi("strategy.storage.UserRepositoryStrategyListGet", new Gson()
				.toJson(this.data), "1234801");
	}

	@Override
	public TelberenResponse createResponse() {
		return new UserRepositoryStrategyListGet.Response();
	}

	public static class Response extends SaasApiResponse {

		public UserRepositoryStrategyListGet.ResponseData data;

		@Override
		public void parseData(JSONObject object) {
			Gson g = new Gson();
			try {
				// If a JsonParseException is thrown, the stack trace is printed and data keeps its
				// earlier value, which is null for a fresh Response.
				this.data = g.fromJson(object.toString(), UserRepositoryStrategyListGet.ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static class ResponseData {
		/**
		 * Gson runs this initializer through the no-argument constructor, so the list stays empty
		 * when the reply has no userRepositoryStrategyList key.
		 */
		public List<UserRepositoryStrategyListElement> userRepositoryStrategyList = new ArrayList<UserRepositoryStrategyListElement>();
		
		public static class UserRepositoryStrategyListElement {
			public String recordSaveDays;
			public String repositoryId;
			public String serviceTime;
			public String strategyId;
		}
		
	}
	
	public static class RequestData {
		public int limit;
		public long repositoryId;
	}
}
