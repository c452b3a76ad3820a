/*
 * Registers the app's push token with the SaaS provider. clientPushId is a JSON string whose "way"
 * picks the push channel and whose "token" is sent along with the language, a fixed date format
 * and the timezone offset. Result codes reach the listener on the UI thread: 1 when sent, 2 when
 * skipped or failed.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import org.json.JSONObject;

public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {

    private int timezoneOffset;
    private SendPushIdListener listener;
    private String appKey, clientPushId, language;

    public SendPushIdTask(String appKey, String clientPushId, String language, int timezoneOffset, SendPushIdListener listener) {
        this.appKey = appKey;
        this.clientPushId = clientPushId;
        this.language = language;
        this.timezoneOffset = timezoneOffset;
        this.listener = listener;
    }


    @Override
    protected Integer doInBackground(String... strings) {
        // A null or empty push id is not sent and reports 2.
        if (TextUtils.isEmpty(clientPushId)) {
            return 2;
        }
        try {
            LogHelper.i("info", "send clientPushId=" + clientPushId, null);
            JSONObject pushIdInfo = new JSONObject(clientPushId);
            // A "hw" way, in any letter case, is dropped when Huawei push is disabled; getString
            // throws when "way" or "token" is missing, and the catch below turns that into 2.
            if (pushIdInfo.getString("way").equalsIgnoreCase("hw") && ProviderFactory.getDMSSCompatibleProvider().isHuaweiPushDisabled()) {
                return 2;
            }
            // Only "google" selects the sender ID; every other way, including "hw", uses the
            // Huawei ID.
            String appid = pushIdInfo.getString("way").equalsIgnoreCase("google") ? OEMMoudle.instance().getSenderID() : OEMMoudle.instance().getHuaweiID();
            ProviderFactory.getSaasProvider().updateDeviceSettings(appid, pushIdInfo.getString("token"), language, "yyyy-MM-dd HH:mm:ss", "", timezoneOffset, 15000);
            LogHelper.i("info", "send ok", null);
        } catch (Exception e) {
            return 2;
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (listener != null) {
            listener.onSendPushIdResult(integer);
        }
    }

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }
}
