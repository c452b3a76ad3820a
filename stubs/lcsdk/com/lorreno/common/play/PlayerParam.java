// Stand-in for the vendor player's stream description (com.lorreno.common.play.PlayerParam):
// a field bag that toJsonString() writes as the JSON the player is created with.
package com.lorreno.common.play;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParam {
    private final JSONObject json = new JSONObject();

    /** Live view by address. */
    public PlayerParam(String token, String playAddress, String userName, String password, boolean isEncrypt,
                       String encryptKey, double startTime, String deviceID, int channelID, int bateMode,
                       boolean isForceMts) {
        put("className", "RealPlay");
        put("token", token);
        put("playAddress", playAddress);
        put("userName", userName);
        put("password", password);
        put("isEncrypt", isEncrypt);
        put("encryptKey", encryptKey);
        put("startTime", startTime);
        put("deviceID", deviceID);
        put("channelID", channelID);
        put("bateMode", bateMode);
        put("isForceMts", isForceMts);
    }

    /** Cloud record. */
    public PlayerParam(String token, String playAddress, String cloudPath, boolean isEncrypt, String encryptKey,
                       int startTime, int timeout, int offsetTime, int speed, String deviceID, int channelID,
                       String recordID, int recordType) {
        put("className", "CloudPlay");
        put("token", token);
        put("playAddress", playAddress);
        put("cloudPath", cloudPath);
        put("isEncrypt", isEncrypt);
        put("encryptKey", encryptKey);
        put("startTime", startTime);
        put("timeout", timeout);
        put("offsetTime", offsetTime);
        put("speed", speed);
        put("deviceID", deviceID);
        put("channelID", channelID);
        put("recordID", recordID);
        put("recordType", recordType);
    }

    /** Device record by time or by file. */
    public PlayerParam(String token, String playAddress, String userName, String password, boolean isEncrypt,
                       String encryptKey, double offsetTime, boolean isReverse, int speed, String deviceID,
                       int channelID, int streamType, boolean isForceMts, long startTime, long endTime,
                       String fileId) {
        put("className", "PlayBack");
        put("token", token);
        put("playAddress", playAddress);
        put("userName", userName);
        put("password", password);
        put("isEncrypt", isEncrypt);
        put("encryptKey", encryptKey);
        put("offsetTime", offsetTime);
        put("isReverse", isReverse);
        put("speed", speed);
        put("deviceID", deviceID);
        put("channelID", channelID);
        put("streamType", streamType);
        put("isForceMts", isForceMts);
        put("startTime", startTime);
        put("endTime", endTime);
        put("fileId", fileId);
    }

    /** Live view over a NetSDK login handle. */
    public PlayerParam(String token, int channelID, int bateMode, long netsdkHandle, String deviceID,
                       String userName, String password) {
        put("className", "NetsdkPlay");
        put("token", token);
        put("channelID", channelID);
        put("bateMode", bateMode);
        put("netsdkHandle", netsdkHandle);
        put("deviceID", deviceID);
        put("userName", userName);
        put("password", password);
    }

    /** Record by time over a NetSDK login handle (times in seconds). */
    public PlayerParam(String token, int channelID, int streamType, long netsdkHandle, String deviceID,
                       String userName, String password, long startTime, long endTime, int recordType) {
        this(token, channelID, streamType, netsdkHandle, deviceID, userName, password);
        put("className", "NetsdkPlayBack");
        put("startTime", startTime);
        put("endTime", endTime);
        put("recordType", recordType);
    }

    /** Tags the player's callbacks. */
    public void setContext(String context) {
        put("context", context);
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
