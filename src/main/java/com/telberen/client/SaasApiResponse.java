/*
 * Parses a JSON response body: "code" becomes apiRetCode, "desc" becomes apiRetDesc, and the
 * "data" object goes to the subclass's parseData. It also names x-pcs-date as the date header.
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiResponse extends TelberenResponse {
    private BaseLogger logger = TelberenClientEnvironment.getLogger();
    @Override
    public void parse() {
        try {
            JSONObject bodyObj = new JSONObject(this.getBody());
            // If "code" is missing or not a number, the exception skips everything after it and
            // desc is not read.
            apiRetCode = bodyObj.getInt("code");
            apiRetDesc = bodyObj.getString("desc");

            // A missing or non-object "data" field makes getJSONObject throw, so control reaches
            // the catch with code and desc already stored and parseData is not called.
            JSONObject data = bodyObj.getJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.e("SaasApiResponse parse fail.");
        }
    }

    public abstract void parseData(JSONObject data);

    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }
}
