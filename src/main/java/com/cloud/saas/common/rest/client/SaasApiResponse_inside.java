/*
 * Parses a SaaS reply of the form {"code":..,"desc":..,"data":{..}} into the API return code and
 * description, then hands the data object to the subclass's parseData. A parse error is logged and
 * stops parsing at that point.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.BaseLogger_inside;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiResponse_inside extends TelberenResponse_inside {
    private BaseLogger_inside logger = TelberenClientEnvironment_inside.getLogger();

    public abstract void parseData(JSONObject data);

    @Override
    public void parse() {
        try {
            JSONObject response = new JSONObject(getBody());
            this.apiRetCode = response.getInt("code");
            this.apiRetDesc = response.getString("desc");

            JSONObject data = response.getJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.e("SaasApiResponse_inside parse fail.");
        }
    }

    @Override
    public String getDateHeader() {
        // The client reads this header from the reply and reuses its value as the date when it
        // retries.
        return "x-pcs-date";
    }
}
