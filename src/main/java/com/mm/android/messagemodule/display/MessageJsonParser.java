/*
 * Reads message fields from a parsed JSON push payload, using one of two formats chosen by app
 * type (type 1 selects the newer format). Builder2 parses the raw string, and each getter then
 * reads one key. Most getters use opt methods, which return an empty string, zero or false instead
 * of throwing when the key is absent. The alert body is split into lines for the title, channel
 * and remark.
 */
package com.mm.android.messagemodule.display;

import com.mm.android.cloud2.ProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonParser {

    /**
     * Evaluated when the parser is constructed, so the format is fixed for the life of each
     * instance.
     */
    private boolean newProtocol = ProviderFactory.getAppProvider().getAppType()==1;

    private JSONObject payload;

    private MessageJsonParser(JSONObject payload) {
        this.payload = payload;
    }

    public static class Builder2 {
        private JSONObject json;
        /**
         * A null string is rejected with JSONException, and malformed text makes the JSONObject
         * constructor throw JSONException as well.
         */
        public Builder2(String payload) throws JSONException {
            if(payload == null){
                throw new JSONException("input is null");
            }
            json=new JSONObject(payload);
        }
        public MessageJsonParser build() {
            return new MessageJsonParser(json);
        }
    }

    public String getMsgType() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optString("msgType");
    }

    public String getDeviceId() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optString("msgDeviceId");
    }

    public String getChannelId() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optString("msgChannelId");
    }

    public long getMsgId() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optLong("msgId");
    }

    public long getDeviceTime() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        // Times arrive in seconds and are returned in milliseconds, so 12 becomes 12000. The newer
        // format reads the key with getString and parses it, throwing JSONException when the key
        // is absent or NumberFormatException when the text is not a number. The older format
        // returns 0 when the key is absent.
        if(newProtocol) {
            return Long.valueOf(payload.getString("msgDeviceTime")) * 1000;
        }else {
            return payload.optLong("msgDeviceTime") * 1000;
        }
    }

    public String getChannelName() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optString("msgChannelName");
    }

    public boolean isLinkage() throws JSONException{
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optBoolean("msgLinkage");
    }

    public String getApType() throws JSONException{
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optString("msgApType");
    }

    public String getRemark() throws JSONException{
        if (payload == null) {
            throw new JSONException("input is null");
        }
        return payload.optString("msgRemark");
    }

    public boolean hasApTypeField() throws JSONException{
        if (payload == null) {
            throw new JSONException("input is null");
        }
        // In the newer format, the payload counts as having the field only if msgLinkage is
        // present too.
        if(newProtocol) {
            return payload.has("msgApType") && payload.has("msgLinkage");
        }else {
            return payload.has("msgApType");
        }
    }

    public String getToken() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
       return payload.optString("msgToken");
    }

    public String[] getAlertLines() throws JSONException {
        if (payload == null) {
            throw new JSONException("input is null");
        }
        // Defaults stay in place for any line the body does not supply, and a body without a
        // newline leaves all three at their defaults. For "Motion\nGate" the result is Motion,
        // Gate and an empty remark.
        String title="unknownAlarm";
        String channel="unknownAlarm";
        String remark="";
        try {
            JSONObject alertObject = payload.getJSONObject("alert");
            if (alertObject.has("body")) {
                String body = alertObject.getString("body");
                if (body.contains("\n")) {
                    String[] bodys = body.split("\n");
                    title = bodys[0];
                    if (bodys.length > 1) {
                        channel = bodys[1];
                    }
                    if (bodys.length > 2) {
                        remark = bodys[2];
                    }
                } else {
                    title = "unknownAlarm";
                }
            } else {
                title = "unknownAlarm";
            }
        } catch (JSONException e) {
            // A missing or non-object "alert" key lands here, and the defaults are returned.
            return new String[]{title,channel,""};
        }
        return new String[]{title,channel,remark};
    }

    public String getAlertTitle() throws JSONException {
        // The newer format takes the first body line and the older format the second, which is
        // unknownAlarm when the body has a single line. Each call parses the alert body again.
        return newProtocol ? getAlertLines()[0] : getAlertLines()[1];
    }

}
