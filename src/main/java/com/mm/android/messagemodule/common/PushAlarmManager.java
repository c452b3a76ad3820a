/*
 * Builds IN_PushAlarm requests and hands them to MobilePushManager to register or remove a
 * device's alarm push subscription for this phone. getRegisterId packs the active push way and its
 * token into a JSON string. Each start method parses that string back, using the way to choose the
 * developer id and server address and the token as the register id. The push list maps event names
 * to channel lists, and the get*PushList helpers build the common maps. startPushAlarm and
 * startPushAlarmByRpc choose between delete, enable-then-add or a plain send according to device
 * capabilities, while startPushAlarmCfg always sends, and a single shared instance is created
 * lazily.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.buss.commonmodule.push.MobilePushManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAlarmManager {

    /**
     * Created lazily by getInstance, where the synchronized method keeps two threads from building
     * two instances.
     */
    private static PushAlarmManager mInstance;

    /**
     * Read once when the class is first loaded, so the OEM module must already supply its API key
     * by then. The hw way replaces this value per request.
     */
    private static final String strDeveloperEmail = OEMMoudle.instance().getApiKey();

    private static final String[] alarmEventNames = new String[]{
            "VideoMotion",   //视频移动侦测事件
            "VideoBlind",    //视频遮挡报警事件
            "AlarmLocal",    //本地报警事件
            "NoAnswerCall",   //呼叫无响应时产生的报警事件
            "StorageNotExist",
            "StorageLowSpace",
            "StorageFailure"};

    /**
     * When true, the relay branches use the test relay addresses instead of the production relay.
     */
    private static boolean TEST_SERVER = false;

    public synchronized static PushAlarmManager getInstance() {

        if (mInstance == null)
        {
            mInstance = new PushAlarmManager();
        }
        return mInstance;
    }

    // Returns {"way":...,"token":...} for the active push channel, or "" if none is available
    public String getRegisterId(Context context)
    {
        try {
            JSONObject registerId;
            String way = ProviderFactory.getAppProvider().getPushWay(context);
            // Only a non-empty token for the reported way is accepted. Way "google" with token
            // "abc" yields {"way":"google","token":"abc"}, while an unknown way or an empty token
            // falls through to the empty result.
            if(way.equalsIgnoreCase("google") && !ProviderFactory.getAppProvider().getPushRegisterId().equals("")){
                registerId = new JSONObject().put("way","google").put("token",ProviderFactory.getAppProvider().getPushRegisterId());
                LogHelper.d("blue","getRegisterID google = "+registerId.toString(), null);
                return registerId.toString();
            }else if(way.equalsIgnoreCase("hw") && !ProviderFactory.getAppProvider().getHuaweiToken(context).equals("")){
                registerId = new JSONObject().put("way","hw").put("token",ProviderFactory.getAppProvider().getHuaweiToken(context));
                LogHelper.d("blue","getRegisterID hw = "+registerId.toString(), null);
                return registerId.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public HashMap<String, ArrayList<Integer>> getDefaultPushList()
    {
        // Minimal subscription: only CallNoAnswered, on channel 0.
        HashMap<String, ArrayList<Integer>> mapPushList = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> arrayListChannels = new ArrayList<Integer>();
        arrayListChannels.add(Integer.valueOf(0));
        mapPushList.put("CallNoAnswered", arrayListChannels);

        return mapPushList;
    }

    public HashMap<String, ArrayList<Integer>> getFullPushList()
    {
        HashMap<String, ArrayList<Integer>> mapPushList = getDefaultPushList();

        // These events are stored with null channel lists, and the map is passed to the SDK as it
        // is.
        mapPushList.put("ProfileAlarmTransmit", null);

        mapPushList.put("IgnoreInvite", null);

        return mapPushList;
    }

    public HashMap<String, ArrayList<Integer>> getPushListForNumber(String strNumber)
    {
        HashMap<String, ArrayList<Integer>> mapPushList = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> arrayListChannels = new ArrayList<Integer>();
        // Integer.parseInt throws NumberFormatException for a non-numeric number. Both events
        // share this one list, so strNumber "3" gives CallNoAnswered [3] and IgnoreInvite [3], and
        // changing one list changes both.
        arrayListChannels.add(Integer.valueOf(Integer.parseInt(strNumber)));
        mapPushList.put("CallNoAnswered", arrayListChannels);

        mapPushList.put("IgnoreInvite", arrayListChannels);
        return mapPushList;
    }

    public HashMap<String, ArrayList<Integer>> getTransmitPushListForNumber(String strNumber)
    {
        HashMap<String, ArrayList<Integer>> mapPushList = getPushListForNumber(strNumber);

        mapPushList.put("ProfileAlarmTransmit", null);

        return mapPushList;
    }

    /**
     * Protocol version 1 registration, where the caller's mapPushList decides the action: an empty
     * list removes the subscription and a non-empty list adds it. The schedule and face database
     * lists are copied only when non-null; otherwise the request keeps its own values.
     */
    public boolean startPushAlarm(long handle, String strRegisterId, long nPeriodOfValidity, HashMap<String, ArrayList<Integer>> mapPushList, String strDevID,
                                  String strDevName, SDK_TSECT[][] stuAllEventPushTime, HashMap<Integer, ArrayList<FaceDBInfo>> mapFaceDBList)
    {

        LogUtil.i("info","startPushAlarm="+strRegisterId);
        IN_PushAlarm inParam = new IN_PushAlarm();
        inParam.nProtocolVersion = 1;
        inParam.strRegisterId = strRegisterId;
        inParam.strDeveloperEmail = strDeveloperEmail;
        inParam.strDeveloperPassword = null;
        String hwId = "";//区分华为id
        // The FCM endpoint is the default. The capability check and the hw way below can replace
        // it, and the hw branch runs last, so its address wins.
        inParam.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        inParam.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";
        inParam.nPeriodOfValidity = nPeriodOfValidity;
        inParam.mapPushList = mapPushList;

        inParam.strDevID = strDevID;
        inParam.strDevName = strDevName;
        if (stuAllEventPushTime != null)
        {
            inParam.stuAllEventPushTime = stuAllEventPushTime;// 各个事件的推送时间
        }
        if (mapFaceDBList != null)
        {
            inParam.mapFaceDBList = mapFaceDBList;
        }

        //{"way":"hw","token":"<token>"}
        String way = "";
        try {
            // strRegisterId is expected in the JSON form from getRegisterId. If parsing fails, way
            // stays empty so the non-hw path is used, and the raw string remains the register id.
            // If "way" parses but "token" is missing, way is kept while the register id stays raw.
            JSONObject registerId = new JSONObject(strRegisterId);
            way = registerId.getString("way");
            inParam.strRegisterId = registerId.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array must hold at least four flags. Index 3 plays the role that
        // RPCCaps.bSupportPriority plays in startPushAlarmByRpc: without it the relay address
        // replaces the FCM endpoint.
        boolean[] bCaps = MobilePushManager.getInstance().getPusherCaps(handle);
        LogHelper.i("info", "1-"+bCaps[0]+"-"+bCaps[1]+"-"+bCaps[2]+"-"+bCaps[3]+"-"+INetSDK.GetLastError(), null);
        if (!bCaps[3])
        {
            if (TEST_SERVER)
            {
                inParam.strPushServerAddress = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
            }
            else
            {
                inParam.strPushServerAddress = "https://relay.example/fcm/send";
                inParam.strPushServerAddressMain = "https://relay.example/fcm/send";
            }
        }

        if (way.equalsIgnoreCase("hw"))
        {
            // The hw way swaps the API key for a pad-specific or phone-specific developer id and
            // appends "/HUAWEI_APP_ID" to the relay address.
            inParam.strDeveloperEmail = ProviderFactory.getDMSSLocalDataProvider().isPad() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";

            hwId = hwId + "/" + "HUAWEI_APP_ID";
            if (TEST_SERVER)
            {
                inParam.strPushServerAddress = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
            }
            else
            {
                LogHelper.d("blue", "startPushAlarm hwid = "+hwId, null);
                inParam.strPushServerAddress = "https://relay.example/fcm/send"+hwId;
                inParam.strPushServerAddressMain = "https://relay.example/fcm/send"+hwId;
            }
        }

        // An empty list means unsubscribe: devices with flag 2 get an explicit delete, and others
        // receive the empty list through sendPushAlarm, where a return of 0 counts as success. A
        // non-empty list goes through enable-then-add only when flags 0 and 1 are both set, and
        // otherwise falls back to sendPushAlarm.
        if (mapPushList.isEmpty())
        {
            if (bCaps[2])
            {

                boolean bSuccess = MobilePushManager.getInstance().delPushNotification(handle, inParam);
                LogHelper.i("info", "4-"+bSuccess+"-"+INetSDK.GetLastError(), null);
                return bSuccess;
            }
            int nRet = MobilePushManager.getInstance().sendPushAlarm(handle, inParam);
            return nRet == 0;
        }

        if ((!bCaps[0]) || (!bCaps[1]))
        {
            int nRet = MobilePushManager.getInstance().sendPushAlarm(handle, inParam);
            return nRet == 0;
        }

        // Push must be enabled before the notification is added. A failed enable returns false,
        // and the add is not attempted.
        boolean bSuccess = MobilePushManager.getInstance().setPushEnabled(handle, true);
        LogHelper.i("info", "2-"+bSuccess+"-"+INetSDK.GetLastError(), null);
        if (!bSuccess)
        {
            return false;
        }

        bSuccess = MobilePushManager.getInstance().addPushNotification(handle, inParam);
        LogHelper.i("info", "3-"+bSuccess+"-"+INetSDK.GetLastError(), null);
        return bSuccess;
    }

    /**
     * Protocol version 2 registration, keyed by a config name of token plus app id: token "abc"
     * with app id "x1" gives "abc+x1". Unlike startPushAlarm, every path ends in sendPushAlarm,
     * and the device flags only choose the server address.
     */
    public boolean startPushAlarmCfg(long handle, String strRegisterId,String strAppID, long nPeriodOfValidity, HashMap<String, ArrayList<Integer>> mapPushList, String strDevID,
                                     String strDevName, int nPushType)
    {



        LogUtil.i("info","startPushAlarmCfg="+strRegisterId);
        IN_PushAlarm inParam = new IN_PushAlarm();
        inParam.strConfigName = strRegisterId + "+" + strAppID;
        inParam.nProtocolVersion = 2;
        inParam.strRegisterId = strRegisterId;
        inParam.strDeveloperEmail = strDeveloperEmail;
        inParam.strDeveloperPassword = null;
        String hwId = "";
        inParam.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        inParam.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";
        inParam.nPeriodOfValidity = nPeriodOfValidity;
        inParam.mapPushList = mapPushList;

        inParam.strDevID = strDevID;
        inParam.strDevName = strDevName;
        inParam.strAppID = strAppID;
        inParam.strNoAnsweredNumbers = "";


        String way = "";
        try {
            JSONObject registerId = new JSONObject(strRegisterId);
            way = registerId.getString("way");
            inParam.strRegisterId = registerId.getString("token");
            // Recomputed from the parsed token. The earlier value built from the raw JSON string
            // survives only when parsing fails.
            inParam.strConfigName = inParam.strRegisterId + "+" + strAppID;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean[] bCaps = MobilePushManager.getInstance().getPusherCaps(handle);
        LogHelper.i("info", "1-"+bCaps[0]+"-"+bCaps[1]+"-"+bCaps[2]+"-"+bCaps[3]+"-"+INetSDK.GetLastError(), null);
        if (!bCaps[3])
        {
            if (TEST_SERVER)
            {
                inParam.strPushServerAddress = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
            }
            else
            {
                inParam.strPushServerAddress = "https://relay.example/fcm/send";
                inParam.strPushServerAddressMain = "https://relay.example/fcm/send";
            }
        }
        if (way.equalsIgnoreCase("hw"))
        {
            inParam.strDeveloperEmail = ProviderFactory.getDMSSLocalDataProvider().isPad() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";

            hwId = hwId + "/" + "HUAWEI_APP_ID";
            if (TEST_SERVER)
            {
                inParam.strPushServerAddress = "https://test-relay.example/fcm/send"+hwId;
                inParam.strPushServerAddressMain = "https://test-relay.example/fcm/send"+hwId;
            }
            else
            {
                LogHelper.d("blue", "startPushAlarmCfg hwid = "+hwId, null);
                inParam.strPushServerAddress = "https://relay.example/fcm/send"+hwId;
                inParam.strPushServerAddressMain = "https://relay.example/fcm/send"+hwId;
            }
        }

        int nRet = MobilePushManager.getInstance().sendPushAlarm(handle, inParam);

        return nRet == 0;
    }

    /**
     * Variant for devices whose capabilities are already in inParam.RPCCaps. The caller's inParam
     * is changed in place: the addresses, register id, config name and, for the hw way, the
     * developer id are overwritten.
     */
    public boolean startPushAlarmByRpc(long handle, IN_PushAlarm inParam)
    {

        LogUtil.i("blue","startPushAlarmPRC="+inParam.strRegisterId);
        inParam.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        inParam.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";
        String way = "";
        try {
            JSONObject registerId = new JSONObject(inParam.strRegisterId);
            way = registerId.getString("way");
            inParam.strRegisterId = registerId.getString("token");
            inParam.strConfigName = inParam.strRegisterId + "+" + inParam.strAppID;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogHelper.i("blue", "inParam.RPCCaps.bEnablePush ="+inParam.RPCCaps.bEnablePush+
                "inParam.RPCCaps.bAddNotification = "+inParam.RPCCaps.bAddNotification+
                "inParam.RPCCaps.bDelNotification = "+inParam.RPCCaps.bDelNotification+
                "inParam.RPCCaps.bSupportPriority = "+inParam.RPCCaps.bSupportPriority+
                "inParam.RPCCaps.bPushEventSchedule = "+inParam.RPCCaps.bPushEventSchedule, null);

        // Same address rule as startPushAlarm, with bSupportPriority standing in for flag 3.
        if (!inParam.RPCCaps.bSupportPriority)
        {
            if (TEST_SERVER)
            {
                inParam.strPushServerAddress = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://test-relay.example/fcm/send/HUAWEI_APP_ID";
            }
            else
            {
                inParam.strPushServerAddress =  "https://relay.example/fcm/send";
                inParam.strPushServerAddressMain =  "https://relay.example/fcm/send";
            }
        }
        if (way.equalsIgnoreCase("hw"))
        {
            inParam.strDeveloperEmail = ProviderFactory.getDMSSLocalDataProvider().isPad() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";
            String hwId = "";
            hwId = hwId + "/" + "HUAWEI_APP_ID";
            if (TEST_SERVER)
            {
                inParam.strPushServerAddress = "https://test-relay.example/fcm/send"+hwId;
                inParam.strPushServerAddressMain = "https://test-relay.example/fcm/send"+hwId;
            }
            else
            {
                LogHelper.d("blue", "startPushAlarmCfg hwid = "+hwId, null);
                inParam.strPushServerAddress = "https://relay.example/fcm/send"+hwId;
                inParam.strPushServerAddressMain = "https://relay.example/fcm/send"+hwId;
            }
        }

        // False is returned when the list is empty but deletion is unsupported, or when the list
        // is non-empty but adding is unsupported. Enabling is optional here: it runs only when
        // bEnablePush is set, and if it fails the method returns before the add.
        if (inParam.mapPushList.isEmpty())
        {
            if (inParam.RPCCaps.bDelNotification)
            {

                boolean bSuccess = MobilePushManager.getInstance().delPushNotification(handle, inParam);
                LogHelper.i("blue", "delNotification = "+bSuccess+"-"+INetSDK.GetLastError(), null);
                return bSuccess;
            }

        }else {
            if (inParam.RPCCaps.bEnablePush)
            {
                boolean bSuccess = MobilePushManager.getInstance().setPushEnabled(handle, true);
                LogHelper.i("blue", "enablePush = "+bSuccess+"-"+INetSDK.GetLastError(), null);
                if (!bSuccess)
                {
                    return false;
                }
            }
            if (inParam.RPCCaps.bAddNotification)
            {
                boolean bSuccess = MobilePushManager.getInstance().addPushNotification(handle, inParam);
                LogHelper.i("blue", "addNotification = "+bSuccess+"-"+INetSDK.GetLastError(), null);
                return bSuccess;
            }
        }

        // Reached when no supported operation matched the request.
        return false;
    }

}
