/*
 * Looks up the progress of one device unbind application on the civil API by applyId and parses
 * the result into an expiry flag, a device code and a status timeline. build() goes through
 * buildCivilApi with just the method name and the JSON body.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetUnbindApplyInfo extends CivilApiRequest {

    public GetUnbindApplyInfo() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        /**
         * A long with default 0, so an unset id is still sent, as {"applyId":0}.
         */
        public long applyId;
    }

    public static class ResponseData {
        //0：尚未过产权保持期，1：已过产权保持期，无可解除绑定设备
        public String isExpired;
        //设备码
        public String deviceCode;
        /**
         * Each entry pairs a status value with its explanation and time; the list stays empty when
         * the reply has no statusList.
         */
        public List<StatusListElement> statusList = new ArrayList<StatusListElement>();

        public static class StatusListElement {
            //状态值，范围 0,1,2,3,4,5,6,7
            public int status;
            public String explain;
            //状态所对应的时间，毫秒
            public long time;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject rootObject) {
            Gson gson = new Gson();
            try {
                // A parse failure prints the trace and leaves data null, so isExpired and
                // statusList are then unreachable.
                data = gson.fromJson(rootObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.device.GetUnbindApplyInfo", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
