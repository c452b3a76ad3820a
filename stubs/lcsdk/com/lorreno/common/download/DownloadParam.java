// Stand-in for the vendor SDK's cloud/device record download parameters
// (com.lorreno.common.download.DownloadParam): a field bag that toString() writes as the JSON
// request handed to BusinessManager.prepare.
package com.lorreno.common.download;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadParam {
    private final JSONObject json = new JSONObject();

    /** Device record by time or file name. */
    public DownloadParam(String token, String playAddress, boolean isEncrypt, String encryptKey, int startTime,
                         float speed, String userName, String password, String deviceID, int channelID,
                         int streamType, boolean isForceMts, long beginTime, long endTime, String fileName,
                         int recordType) {
        put("className", "DeviceDownload");
        put("token", token);
        put("playAddress", playAddress);
        put("isEncrypt", isEncrypt);
        put("encryptKey", encryptKey);
        put("startTime", startTime);
        put("speed", speed);
        put("userName", userName);
        put("password", password);
        put("deviceID", deviceID);
        put("channelID", channelID);
        put("streamType", streamType);
        put("isForceMts", isForceMts);
        put("beginTime", beginTime);
        put("endTime", endTime);
        put("fileName", fileName);
        put("recordType", recordType);
    }

    /** Cloud record. */
    public DownloadParam(String token, String playAddress, String cloudPath, boolean isEncrypt, String encryptKey,
                         int timeout, int offsetTime, String deviceID, int channelID, String recordID,
                         int recordType, String fileName, int speed) {
        put("className", "CloudDownload");
        put("token", token);
        put("playAddress", playAddress);
        put("cloudPath", cloudPath);
        put("isEncrypt", isEncrypt);
        put("encryptKey", encryptKey);
        put("timeout", timeout);
        put("offsetTime", offsetTime);
        put("deviceID", deviceID);
        put("channelID", channelID);
        put("recordID", recordID);
        put("recordType", recordType);
        put("fileName", fileName);
        put("speed", speed);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
            // Only non-finite numbers are refused; they are left out.
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
