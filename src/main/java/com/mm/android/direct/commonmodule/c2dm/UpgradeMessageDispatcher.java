/*
 * Turns upgrade-result push payloads into EventBus events for the rest of the app. A single lazily
 * created instance parses the JSON and ignores any msgType other than the four upgrade success and
 * failure kinds. When device and channel ids are both present, it posts one Bundle twice: inside a
 * BundleEventTask named "upgradeComplete" and inside a cloud-upgrade DMSSCommonEvent.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageDispatcher {
    private static UpgradeMessageDispatcher instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UpgradeMessageDispatcher getInstance() {
        if(instance == null) {
            instance = new UpgradeMessageDispatcher();
        }

        return instance;
    }

    public void dispatchUpgradeMessage(Context context, String item, int... flags) {
        try {
            JSONObject json = new JSONObject(item);
            // optString yields an empty string for a missing key, so a payload without msgType
            // matches none of the four types and returns early.
            String msgType = json.optString("msgType");
            if(!UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType) && !UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType) && !UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType) && !UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)) {
                return;
            }

            String did = json.optString("did");
            String cid = json.optString("cid");
            // If either "did" or "cid" is missing or empty, nothing is posted.
            if(!TextUtils.isEmpty(did) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(msgType)) {
                Bundle bundle = new Bundle();
                bundle.putString("upgradeState", msgType);
                bundle.putString("devSN", did);
                bundle.putString("channelNum", cid);
                BundleEventTask eventTask = new BundleEventTask(bundle);
                eventTask.setName("upgradeComplete");
                EventBus.getDefault().post(eventTask);
                DMSSCommonEvent dmssCommonEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD);
                dmssCommonEvent.setBundle(bundle);
                EventBus.getDefault().post(dmssCommonEvent);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, on malformed text, since the opt
            // lookups do not throw.
            e.printStackTrace();
        }

    }
}
