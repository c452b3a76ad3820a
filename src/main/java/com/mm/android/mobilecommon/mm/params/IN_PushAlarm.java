/*
 * Mutable parameter bundle for push alarms: device id and name, registration id, app id, per-key
 * lists of integer ids, per-integer lists of FaceDBInfo, server addresses and ports,
 * two-dimensional time sections, a validity period and SDK capability data.
 */
package com.mm.android.mobilecommon.mm.params;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IN_PushAlarm {

    /**
     * Several fields start with defaults: protocol version 1, port 443 for each server, and "0"
     * for both the app id and the unanswered-numbers text. The maps, the time array and RPCCaps
     * start null until they are set.
     */
    public int nProtocolVersion = 1;
    public HashMap<String,ArrayList<Integer>> mapPushList;
    public HashMap<Integer,ArrayList<FaceDBInfo>> mapFaceDBList;
    public String strAuthServerAddress = "https://www.google.com/accounts/ClientLogin";
    public int nAuthServerPort = 443;
    public String strPushServerAddress = "https://android.apis.google.com/c2dm/send";
    public int nPushServerPort = 443;
  
    public String strDevID;
    public String strDevName;
    public String strAppID = "0";
    public String strRegisterId;
    public String strDeveloperEmail;
    public String strDeveloperPassword;
    public String strPushServerAddressMain = "https://android.apis.google.com/c2dm/send";
    public int nPushServerPortMain = 443;
    public SDK_TSECT[][] stuAllEventPushTime;
    public long nPeriodOfValidity; //有效期
    public String strNoAnsweredNumbers = "0";
    public String strConfigName;
    public NET_OUT_GET_MOBILE_PUSHER_CAPS RPCCaps;
}
