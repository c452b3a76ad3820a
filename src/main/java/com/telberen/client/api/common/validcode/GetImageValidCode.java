/*
 * Asks for an image captcha. build serializes width and height with Gson for buildSaasApi, and the
 * Response from createResponse maps codeId, image and expiredTime from the reply.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "common.validcode.GetImageValidCode". Asks for an image captcha of the given size.
 */
public class GetImageValidCode extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("common.validcode.GetImageValidCode", new Gson().toJson(this.data), "1389973");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public int width;
        /**
         * Both are primitives, so they are always sent, as 0 when unset; no bounds are checked
         * here.
         */
        public int height;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Has the same name as the codeId that CheckImageValidCode sends.
         */
        public String codeId;
        public String image;
        /**
         * An int, which is 0 when the reply lacks the key.
         */
        public int expiredTime;
    }
}
