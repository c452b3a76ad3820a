/*
 * Parses civil API response bodies: reads code and desc into the inherited fields, then hands the
 * data object to the subclass's parseData. A non-JSON body or a missing key is logged and
 * parseData is not called; fields already read keep their values.
 */
package com.cloud.saas.common.rest.client;

import com.mm.android.dahua.utility.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiResponse_inside extends TelberenResponse_inside {

    @Override
    public void parse() {
        JSONObject bodyJson;
        JSONObject dataJson;
        try {
            bodyJson = new JSONObject(getBody());
            apiRetCode = bodyJson.getInt("code");
            apiRetDesc = bodyJson.getString("desc");
            dataJson = bodyJson.getJSONObject("data");

            if (dataJson != null) {
                parseData(dataJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.e("LCSDK", "CivilApiResponse parse fail.", null);
        }

    }

    @Override
    public String getDateHeader() {
        return "x-hs-date";
    }

    public abstract void parseData(JSONObject data);
}
