/*
 * Wraps a device password in a one-key JSON object under DevPwd.
 */
package com.mm.android.deviceaddbase.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class DevPwdHelper {
    /*
     * 生成包含用户pwd的JSONObject { "DevPwd":"123456"}
	 */
    public static JSONObject buildDevPwdJson(String pwd) {
        JSONObject audioJsonObj = new JSONObject();
        try {
            audioJsonObj.put("DevPwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return audioJsonObj;
    }
}
