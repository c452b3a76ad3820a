// Stand-in for the vendor SDK's talk parameters (com.lorreno.common.talk.TalkerParam): a field bag
// that toJsonString() writes as the JSON the talker is created with.
package com.lorreno.common.talk;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkerParam {
    private final JSONObject json = new JSONObject();

    /** Talk over a NetSDK login handle. */
    public TalkerParam(String token, long netsdkHandle, String deviceID, String userName, String password,
                       boolean isEncrypt, int channel, boolean isAutoDecodeAudio) {
        put("className", "DirectTalk");
        put("token", token);
        put("netsdkHandle", netsdkHandle);
        put("deviceID", deviceID);
        put("userName", userName);
        put("password", password);
        put("isEncrypt", isEncrypt);
        put("channel", channel);
        put("isAutoDecodeAudio", isAutoDecodeAudio);
        put("sampleRate", 8000);
    }

    /** Talk over a stream address. */
    public TalkerParam(String token, String url, String deviceID, boolean isEncrypt, String psk) {
        put("className", "RTSPTalk");
        put("token", token);
        put("url", url);
        put("deviceID", deviceID);
        put("isEncrypt", isEncrypt);
        put("psk", psk);
        put("sampleRate", 8000);
    }

    public void setSampleDepth(int depth) {
        put("sampleDepth", depth);
    }

    public void setPackType(int type) {
        put("packType", type);
    }

    public void setEncodeType(int type) {
        put("encodeType", type);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
            // Only non-finite numbers are refused; they are left out.
        }
    }

    public String toJsonString() {
        return json.toString();
    }
}
