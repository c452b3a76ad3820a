/*
 * Builds the UTF-8 JSON body of a configManager.deleteConfig request that names the push config
 * entry to delete, returning null if building the JSON fails.
 */
package com.mm.buss.commonmodule.push;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeletePushConfigRequest {
	public int mode = 1;
	public String key;
	public String suffix;


	public byte[] toDeleteConfigBytes() {
		byte[] bytes = null;
		JSONObject jsRoot = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			// Mode 1, the default, targets "MobilePushNotification.<key>". Any other mode targets
			// "MobilePushNotificationCfg.<key>+<suffix>", so key "a" with suffix "b" gives
			// "MobilePushNotificationCfg.a+b".
			if (mode == 1) {
				params.put("name", "MobilePushNotification." + key);
			} else {
				params.put("name", "MobilePushNotificationCfg." + key + "+" + suffix);
			}
			params.put("options", new JSONArray());
			jsRoot.put("method", "configManager.deleteConfig");
			jsRoot.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
			return bytes;
		}
		try {
			bytes = jsRoot.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
