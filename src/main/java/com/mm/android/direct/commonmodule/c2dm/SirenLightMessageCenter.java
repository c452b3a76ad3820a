/*
 * Parses a JSON siren-light push, copies msgType and did into a Bundle and raises
 * SIREN_LIGHT_MSG_RECEIVED through CommonHelper.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SirenLightMessageCenter {

    private static volatile SirenLightMessageCenter instance = null;

    /**
     * The instance is created lazily; synchronized keeps creation to one thread at a time.
     */
    public static synchronized SirenLightMessageCenter getInstance() {
        if (instance == null) {
            instance = new SirenLightMessageCenter();
        }
        return instance;
    }

    /**
     * The varargs are ignored. A missing msgType or did becomes an empty string, and invalid JSON
     * is printed and dropped without raising any event.
     */
    public void onSirenLightMessage(Context context,String msg,int...args){
        try {
            JSONObject data=new JSONObject(msg);
            String msgType=data.has("msgType")?data.getString("msgType"):"";
            String did=data.has("did")?data.getString("did"):"";
            Bundle bundle=new Bundle();
            bundle.putString("msgType",msgType);
            bundle.putString("did",did);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED,bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
