/*
 * Fetches a list of name and isoCode pairs. build serializes the single enableMultiLanguage flag
 * with Gson for buildSaasApi, and the Response from createResponse parses the reply into a list of
 * CountriesOrRegionsElement.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCountryList extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.GetCountryList", new Gson().toJson(this.data), "1579128");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetCountryList.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), GetCountryList.ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public GetCountryList.ResponseData data;
    }

    public static class ResponseData {
        /**
         * Starts as an empty list, so if the reply has no countriesOrRegions key, callers loop
         * over nothing instead of hitting null. An explicit JSON null does replace it with null.
         */
        public List<GetCountryList.ResponseData.CountriesOrRegionsElement> countriesOrRegions = new ArrayList<>();


        public static class CountriesOrRegionsElement {
            public String name;
            public String isoCode;
        }
    }

    /**
     * 获取国家列表
     */
    public GetCountryList.RequestData data = new GetCountryList.RequestData();
    public static class RequestData {
        /**
         * This is a primitive, so it is always sent, even when unset; left alone the body is
         * {"enableMultiLanguage":false}.
         */
        public boolean enableMultiLanguage;

    }
}
