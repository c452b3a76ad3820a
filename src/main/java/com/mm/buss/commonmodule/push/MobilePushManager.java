/*
 * Wraps INetSDK calls that manage a device's mobile push setup through one shared instance. The
 * calls cover capability queries, turning push on, adding and deleting push subscriptions, sending
 * or removing push configs as JSON through TransmitInfoForWeb, subscribing Android or iOS tokens,
 * and reading device groups and pushable events. Most public methods follow the same path: build
 * SDK input structs from caller data, copy strings into fixed byte fields as UTF-8, make one SDK
 * call on the given login handle, then return a boolean or an error code. The class keeps no state
 * besides its instance, so calls need no set order, only a valid login handle.
 */
package com.mm.buss.commonmodule.push;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CUSTOM_TILTER_OF_FACE_COMPARISION;
import com.company.NetSDK.NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_IN_ENABLE_PUSH_MOBILE_PUSHER;
import com.company.NetSDK.NET_IN_FIND_GROUP_INFO;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_EVNET_LIST;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_OUT_ENABLE_PUSH_MOBILE_PUSHER;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.params.F6CommonResponse;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields other than the shared instance; the lint suppression covers the boxed Integer
 * constructors used below.
 */
@SuppressLint("UseValueOf")
public class MobilePushManager {
	/**
	 * Created on the first getInstance call and returned unchanged on every later one.
	 */
	private static MobilePushManager mInstance;
	
	public static MobilePushManager getInstance(){
		if(mInstance==null){
			mInstance = new MobilePushManager();
		}
		return mInstance;
	}
	
	/**
	 * Returns four flags in the order enable push, add notification, delete notification,
	 * priority. On SDK failure it returns four false values, so a failed call looks the same as a
	 * device that supports none of them.
	 */
	public boolean[] getPusherCaps(long handle){
		NET_IN_GET_MOBILE_PUSHER_CAPS pstuInParam = new NET_IN_GET_MOBILE_PUSHER_CAPS();
		NET_OUT_GET_MOBILE_PUSHER_CAPS pstuOutParam = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
		boolean bRet = INetSDK.GetMobilePusherCaps(handle, pstuInParam, pstuOutParam, 5000);
		if (bRet){
			return new boolean[]{
					pstuOutParam.bEnablePush, pstuOutParam.bAddNotification,
					pstuOutParam.bDelNotification, pstuOutParam.bSupportPriority
			}; 
		}
		return new boolean[4];
	}
	
	/**
	 * Unlike getPusherCaps, returns the whole output struct, including the schedule flag. It
	 * returns the struct even when the call fails, in which case the fields keep their initial
	 * values; the outcome is only logged.
	 */
	public NET_OUT_GET_MOBILE_PUSHER_CAPS queryPusherCaps(long handle){
		NET_IN_GET_MOBILE_PUSHER_CAPS pstuInParam = new NET_IN_GET_MOBILE_PUSHER_CAPS();
		NET_OUT_GET_MOBILE_PUSHER_CAPS pstuOutParam = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
		boolean bRet = INetSDK.GetMobilePusherCaps(handle, pstuInParam, pstuOutParam, 5000);
		if(bRet){
			LogHelper.d("blue", "INetSDK.GetMobilePusherCaps success", null);
			LogHelper.d("blue", "bEnablePush =" + pstuOutParam.bEnablePush + ", bAddNotification = " + pstuOutParam.bAddNotification 
					+ ", bDelNotification = " + pstuOutParam.bDelNotification + ", bSupportPriority = " + pstuOutParam.bSupportPriority 
					+ ", bPushEventSchedule = " + pstuOutParam.bPushEventSchedule, null);
		}else {
			LogHelper.d("blue", "INetSDK.GetMobilePusherCaps failed, errorCode = " + INetSDK.GetLastError(), null);
		}
		return pstuOutParam;
	}
	
	/**
	 * Turns push on or off on the device; the output struct is dropped and only the SDK's success
	 * flag is returned.
	 */
	public boolean setPushEnabled(long handle, boolean bEnable){
		NET_IN_ENABLE_PUSH_MOBILE_PUSHER pstuInParam = new NET_IN_ENABLE_PUSH_MOBILE_PUSHER();
		pstuInParam.bEnablePush = bEnable;
		return INetSDK.EnablePushMobilePusher(handle, pstuInParam, new NET_OUT_ENABLE_PUSH_MOBILE_PUSHER(), 5000);
	}
	/**
	 * Keys of mapPushList are an event code, optionally followed by "&" and a sub code, and each
	 * maps to a channel list. Example: {"A&X": [0,1], "B": [2]} gives three slots in map iteration
	 * order: code A with sub code X and channels 0,1, code B with channel 2, then code X with
	 * channels 0,1 from the second loop.
	 */
	public boolean addPushNotification(long handle, IN_PushAlarm inParam){
		NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION pstuInParam = null;
		// The subscription array gets one extra slot for each distinct sub code, to hold the
		// sub-code entries that the second loop writes after the main loop.
		HashSet<String> subCodes = new HashSet<String>();
		// Only the part after the first "&" is taken as the sub code; any further parts are
		// ignored.
		for(String key:inParam.mapPushList.keySet()){
			String[] arr = key.split("&");
			if(arr.length>1){
				subCodes.add(arr[1]);
			}
		}
		// The set here and the sub-code map below gain entries under the same arr.length > 1 test,
		// so the second loop fills exactly subCodes.size() slots and i ends at the array length.
		if(!subCodes.isEmpty()){ 
			pstuInParam = new NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(inParam.mapPushList.size() + subCodes.size());
		}else {
			pstuInParam = new NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(inParam.mapPushList.size());	
		}
		// emServerType 2 is the same value setAndroidPushSubscribe uses.
		pstuInParam.emServerType = 2;
		pstuInParam.emPushGatewayType = 4;
		// The cast keeps only the low 32 bits of the long validity value.
		pstuInParam.nPeriodOfValidity = (int) inParam.nPeriodOfValidity;
		StringUtility.StringToByteArray(inParam.strRegisterId, "utf-8", pstuInParam.szRegisterID);
		StringUtility.StringToByteArray(inParam.strAppID, "utf-8", pstuInParam.szAppID);
		StringUtility.StringToByteArray(inParam.strAuthServerAddress, "utf-8", pstuInParam.szAuthServerAddr);
		pstuInParam.nAuthServerPort = inParam.nAuthServerPort;
		StringUtility.StringToByteArray(inParam.strPushServerAddressMain, "utf-8", pstuInParam.stuPushServerMain.szAddress);
		pstuInParam.stuPushServerMain.nPort = inParam.nPushServerPortMain;
		StringUtility.StringToByteArray(inParam.strPushServerAddress, "utf-8", pstuInParam.szPushServerAddr);
		pstuInParam.nPushServerPort = inParam.nPushServerPort;
		StringUtility.StringToByteArray(inParam.strDeveloperEmail, "utf-8", pstuInParam.szUser);
		StringUtility.StringToByteArray(inParam.strDevName, "utf-8", pstuInParam.szDevName);
		StringUtility.StringToByteArray(inParam.strDevID, "utf-8", pstuInParam.szDevID);
		int i = 0;
		// Maps each sub code to a channel list; when two keys share a sub code, the later one in
		// iteration order wins, which keeps one entry per distinct sub code.
		Map<String,ArrayList<Integer>> map = new HashMap<String,ArrayList<Integer>>();
		boolean bLocalT1 = false;
		for(Map.Entry<String,ArrayList<Integer>> entry:inParam.mapPushList.entrySet()){
			String[] arr = entry.getKey().split("&");
			ArrayList<Integer> indexs = entry.getValue();
			// The face filter is built only when a face database map is given. It registers one
			// group record per map entry, with the entry's key as index and its groups' IDs listed
			// in order.
			if ("FaceComparision".equals(arr[0])&&inParam.mapFaceDBList!=null) {
				HashMap<Integer, ArrayList<FaceDBInfo>> mapDBList = inParam.mapFaceDBList;
				NET_CUSTOM_TILTER_OF_FACE_COMPARISION tilter = new NET_CUSTOM_TILTER_OF_FACE_COMPARISION();
				tilter.nRegisterGroupCount = mapDBList.size();
				int j = 0; 
				for(Map.Entry<Integer, ArrayList<FaceDBInfo>> dbEntry:mapDBList.entrySet()){
					int nIndex = dbEntry.getKey();
					ArrayList<FaceDBInfo> list = dbEntry.getValue();
					// j walks the database entries and k the groups inside each; group IDs are
					// copied with the platform default charset, unlike the UTF-8 fields elsewhere.
					tilter.stuRegisterGroup[j].nIndex = nIndex;
					tilter.stuRegisterGroup[j].nGroupCount = list.size();
					for(int k=0;k<list.size();k++){
						String szGroupID = list.get(k).getGroupId();
						System.arraycopy(szGroupID.getBytes(), 0, tilter.stuRegisterGroup[j].szGroup[k], 0, szGroupID.getBytes().length);
					}
					j++;
				}
				// The filter goes on slot i, the same slot this entry's code is written to below.
				pstuInParam.pstuSubscribes[i].pstuCustomFilter = tilter;
			}
			if("CoaxialAlarmLocal".equals(arr[0])) {
				// remove(new Integer(-1)) removes the value -1, not the element at index -1; the
				// boxed argument picks the remove(Object) overload. A copy is changed, so the caller's
				// list in mapPushList keeps the marker.
				if(entry.getValue().contains(-1)) {
					indexs = new ArrayList<Integer>(entry.getValue());
					indexs.remove(new Integer(-1));
					bLocalT1 = true;
				}
			}
			if(bLocalT1) {//通道为-1的CoaxialAlarmLocal改为标准类型AlarmLocal订阅
				StringUtility.StringToByteArray("AlarmLocal", "utf-8", pstuInParam.pstuSubscribes[i].szCode);
				// The flag is cleared at once, so it only affects the current entry. nChnNum is
				// set again from the filtered list just below: channels [-1, 3] end as an
				// AlarmLocal slot with one channel, 3.
				pstuInParam.pstuSubscribes[i].nChnNum = 0;
				bLocalT1 = false;
			}else {
				StringUtility.StringToByteArray(arr[0], "utf-8", pstuInParam.pstuSubscribes[i].szCode);
			}
			// A sub code goes both into this slot and into the map, so it also gets its own slot
			// in the second loop.
			if (arr.length>1) {
				StringUtility.StringToByteArray(arr[1], "utf-8", pstuInParam.pstuSubscribes[i].szSubCode);
				map.put(arr[1], indexs);
			}
			// A null channel list leaves the slot's channel count and indexes at their constructed
			// values.
			if (indexs != null) {
				pstuInParam.pstuSubscribes[i].nChnNum = indexs.size();
				for (int j = 0; j < indexs.size(); j++) {
					pstuInParam.pstuSubscribes[i].nIndexs[j] = indexs.get(j);
				}
			}
			i++;
		}
		
		//子码再作为事件码填入下一个订阅项
		for(Map.Entry<String,ArrayList<Integer>> entry:map.entrySet()){
			// Each distinct sub code becomes a main code in the next free slot, starting right
			// after the last main-loop slot.
			StringUtility.StringToByteArray(entry.getKey(), "utf-8", pstuInParam.pstuSubscribes[i].szCode);
			
			if (entry.getValue() != null) {
				pstuInParam.pstuSubscribes[i].nChnNum = entry.getValue().size();
				for (int j = 0; j < entry.getValue().size(); j++) {
					pstuInParam.pstuSubscribes[i].nIndexs[j] = entry.getValue().get(j);
				}
			}			
			i++;
		}
		
		// A non-null schedule is stored as the same array object and turns time filtering on; null
		// turns it off. Every entry is logged first.
		if(inParam.stuAllEventPushTime != null) {
			for(int i1 = 0; i1< inParam.stuAllEventPushTime.length;i1++) {
				for(int j = 0;j<inParam.stuAllEventPushTime[i1].length;j++) {
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].bEnable = " + inParam.stuAllEventPushTime[i1][j].bEnable, null);
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].iBeginHour = " + inParam.stuAllEventPushTime[i1][j].iBeginHour, null);
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].iBeginMinv" + inParam.stuAllEventPushTime[i1][j].iBeginMin, null);
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].iBeginSec = " + inParam.stuAllEventPushTime[i1][j].iBeginSec, null);
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].iEndHour = " + inParam.stuAllEventPushTime[i1][j].iEndHour, null);
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].iEndMin = " + inParam.stuAllEventPushTime[i1][j].iEndMin, null);
					LogHelper.d("blue", "stuAllEventPushTime[" + i1 + "][" + j + "].iEndSec = " + inParam.stuAllEventPushTime[i1][j].iEndSec, null);
				}
			}
			pstuInParam.stuAllEventPushTime = inParam.stuAllEventPushTime;
			pstuInParam.bIsTimeEnable = true;
		}else {
			pstuInParam.bIsTimeEnable = false;
		}
		// The output struct is dropped; only the SDK's success flag is returned.
		return INetSDK.AddMobilePusherNotification(handle, pstuInParam, new NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION(), 5000);
	}
	
	/**
	 * Deletes a subscription by register ID and app ID only; the other fields of inParam are not
	 * read.
	 */
	public boolean delPushNotification(long handle, IN_PushAlarm inParam){
		NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION pstuInParam = new NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION();
		StringUtility.StringToByteArray(inParam.strRegisterId, "utf-8", pstuInParam.szRegisterID);
		StringUtility.StringToByteArray(inParam.strAppID, "utf-8", pstuInParam.szAppID);
		return INetSDK.DelMobilePusherNotification(handle, pstuInParam, new NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION(), 5000);
	}
	
	/**
	 * Sends the push config as a JSON request, picking its shape by nProtocolVersion. Versions 1
	 * and 3 key the config by register ID and differ only in how it is serialized. Version 2 keys
	 * it by config name and also sends register ID, app ID and the numbers to call. Any other
	 * version sends nothing, so nRet stays false and the current SDK last error is returned.
	 * Returns 0 on success.
	 */
	public int sendPushAlarm(long handle, IN_PushAlarm inParam){
		boolean nRet = false;
		F6CommonResponse response = new F6CommonResponse();  
		// Reply buffer of 10 KiB that the SDK call writes into.
		byte[] szJsonBuf = new byte[10*1024];
		if(inParam.nProtocolVersion == 1){
			PushNotificationConfig pushNodification = new PushNotificationConfig();
			pushNodification.tableKey = inParam.strRegisterId;
			pushNodification.validity = inParam.nPeriodOfValidity;
			pushNodification.user = inParam.strDeveloperEmail;
			pushNodification.password = inParam.strDeveloperPassword;
			pushNodification.subscribes = inParam.mapPushList;
			pushNodification.authServerAddr = inParam.strAuthServerAddress;
			pushNodification.authServerPort = inParam.nAuthServerPort;
			pushNodification.pushServerAddr = inParam.strPushServerAddress;
			pushNodification.pushServerMainAddr = inParam.strPushServerAddressMain;
			pushNodification.pushServerPort = inParam.nPushServerPort;
			pushNodification.pushServerMainPort = inParam.nPushServerPortMain;
			pushNodification.devName = inParam.strDevName;
			pushNodification.devId = inParam.strDevID;
			nRet = INetSDK.TransmitInfoForWeb(handle, pushNodification.toSetConfigBytes(), szJsonBuf, 10000);
		}else if(inParam.nProtocolVersion == 2){
			PushNotificationCfgConfig pushNodification = new PushNotificationCfgConfig();
			pushNodification.tableKey = inParam.strConfigName;
			pushNodification.registerId = inParam.strRegisterId;
			pushNodification.validity = inParam.nPeriodOfValidity;
			pushNodification.user = inParam.strDeveloperEmail;
			pushNodification.password = inParam.strDeveloperPassword;
			pushNodification.subscribes = inParam.mapPushList;
			pushNodification.authServerAddr = inParam.strAuthServerAddress;
			pushNodification.authServerPort = inParam.nAuthServerPort;
			pushNodification.pushServerAddr = inParam.strPushServerAddress;
			pushNodification.pushServerMainAddr = inParam.strPushServerAddressMain;
			pushNodification.pushServerPort = inParam.nPushServerPort;
			pushNodification.pushServerMainPort = inParam.nPushServerPortMain;
			pushNodification.devName = inParam.strDevName;
			pushNodification.devId = inParam.strDevID;
			pushNodification.appId = inParam.strAppID;
			pushNodification.callNumber = inParam.strNoAnsweredNumbers;
			nRet = INetSDK.TransmitInfoForWeb(handle, pushNodification.toSetConfigBytes(), szJsonBuf, 10000);
		}else if(inParam.nProtocolVersion == 3){
			PushNotificationConfig pushNodification = new PushNotificationConfig();
			pushNodification.tableKey = inParam.strRegisterId;
			pushNodification.validity = inParam.nPeriodOfValidity;
			pushNodification.user = inParam.strDeveloperEmail;
			pushNodification.password = inParam.strDeveloperPassword;
			pushNodification.subscribes = inParam.mapPushList;
			pushNodification.authServerAddr = inParam.strAuthServerAddress;
			pushNodification.authServerPort = inParam.nAuthServerPort;
			pushNodification.pushServerAddr = inParam.strPushServerAddress;
			pushNodification.pushServerMainAddr = inParam.strPushServerAddressMain;
			pushNodification.pushServerPort = inParam.nPushServerPort;
			pushNodification.pushServerMainPort = inParam.nPushServerPortMain;
			pushNodification.devName = inParam.strDevName;
			pushNodification.devId = inParam.strDevID;
			nRet = INetSDK.TransmitInfoForWeb(handle, pushNodification.toJPushSetConfigBytes(), szJsonBuf, 10000);
		}
		// The reply is parsed whether or not the call worked; only nRet decides what is returned.
		response.Deserialize(szJsonBuf);
	    if (!nRet){
	    	// The log shows only the low 16 bits of the error, while the full code is returned.
	    	LogHelper.d("push", "\u7481\u3224\u69c4\u6fb6\u8fab\u89e6\u951b\u5c84\u654a\u7487\ue21c\u721c\u951b\ufffd" + (INetSDK.GetLastError() & 0xFFFF), null);
	      return INetSDK.GetLastError(); 
	    }
	    else{
	    	return 0;
	    }
	}
	
	/**
	 * Deletes the device's push config with a request holding key, suffix and mode from inParam;
	 * returns 0 on success or the SDK last error.
	 */
	public int stopPushAlarm(long handle, IN_PushAlarmStop inParam){
		F6CommonResponse response = new F6CommonResponse(); 
		DeletePushConfigRequest request = new DeletePushConfigRequest();  
		byte[] szJsonBuf = new byte[10*1024];
		try {
			// The register ID may be a JSON object with a "token" field. If so, the token replaces
			// the field in the caller's own inParam. A plain string fails to parse, so the stack
			// trace is printed and the value is sent as given.
			JSONObject object = new JSONObject(inParam.strRegisterID);
			inParam.strRegisterID = object.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Register ID becomes the key, app ID the suffix, and the protocol version the mode.
		request.key = inParam.strRegisterID;
		request.suffix = inParam.strAppID;
		request.mode = inParam.nProtocolVersion;
		boolean nRet = INetSDK.TransmitInfoForWeb(handle, request.toDeleteConfigBytes(), szJsonBuf, 10000);
		
		response.Deserialize(szJsonBuf);
	    if (!nRet){
	      return INetSDK.GetLastError(); 
	    }
	    else{
	    	return 0;
	    }
	}
	
	/** 设置Android推送订阅
	 * 
	 * @param loginHandleId
	 * @param szToken
	 * @param expire
	 * @param strModules	报警类型与通道列表
	 * @param strDevID
	 * @param strDevName
	 * @return
	 */
	public boolean setAndroidPushSubscribe(long loginHandleId, String szToken, long expire, Map<String,ArrayList<Integer>> strModules, String strDevID, String strDevName) {
		
		// Server and port start from the OEM settings, with 15900 used when the port string does
		// not parse. The first P2P server entry of type p2p-android-alarm then overrides both.
		List<ServerInfo> infoList = ProviderFactory.getP2PProvider().getServers();
		
		String server;
		int port;
		server = OEMMoudle.instance().getAndroidPushServer();
		try {
			port = Integer.valueOf(OEMMoudle.instance().getAndroidPushPort());
		} catch (Exception e) {
			port = 15900;
			e.printStackTrace();
		} 
		if (infoList != null && !infoList.isEmpty()) {
			for (ServerInfo serverInfo : infoList) {
				if (serverInfo.getType().equals("p2p-android-alarm")) {
					server = serverInfo.getIp();
					port = serverInfo.getPort();
					break;
				}
			}
		}
		
		String authServerAddress, pushServerAddress, pushServerAddressMain;
		// Auth and both push URLs are built on the same host, and the one port is used for all
		// three.
		authServerAddress = "https://" + server + "/accounts/ClientLogin"; 
		pushServerAddress = "https://" + server + "/gcm/send"; 
		pushServerAddressMain = "https://" + server + "/gcm/send"; 
		
		int nPort = port;
		// The array has one slot per map entry, but only VideoMotion, AlarmLocal and AlarmIPC keys
		// with a non-empty list fill one. Example: {VideoMotion: [0,1], Other: [2], AlarmLocal:
		// []} allocates three slots, fills slot 0 with code 284 and channels 0,1, and ends with
		// count 1.
		int nSubscribeSize = strModules.size();
		
		NET_MOBILE_PUSH_NOTIFY subInfo = new NET_MOBILE_PUSH_NOTIFY(nSubscribeSize);
		
		StringUtility.StringToByteArray(szToken, "utf-8", subInfo.szRegisterID);
		subInfo.emServerType = 2;
		subInfo.nPeriodOfValidity = (int) expire;
		
		StringUtility.StringToByteArray(authServerAddress, "utf-8", subInfo.szAuthServerAddr);
		subInfo.nAuthServerPort = nPort;
		
		StringUtility.StringToByteArray(pushServerAddress, "utf-8", subInfo.szPushServerAddr);
		subInfo.nPushServerPort = nPort;
		
		StringUtility.StringToByteArray(pushServerAddressMain, "utf-8", subInfo.stuPushServerMain.szAddress);
		subInfo.stuPushServerMain.nPort = nPort;
		
		StringUtility.StringToByteArray(strDevName, "utf-8", subInfo.szDevName);
		StringUtility.StringToByteArray(strDevID, "utf-8", subInfo.szDevID);
		
		// The user field carries the OEM API key.
		StringUtility.StringToByteArray(OEMMoudle.instance().getApiKey(), "utf-8", subInfo.szUser);
		StringUtility.StringToByteArray("", "utf-8", subInfo.szPassword);
		
		int count = 0;
		for(Map.Entry<String,ArrayList<Integer>> entry:strModules.entrySet()){
			if(entry.getKey().equals("VideoMotion")){
				if(entry.getValue() != null && entry.getValue().size() > 0){
					subInfo.pstuSubscribes[count].nCode = 284;
					subInfo.pstuSubscribes[count].emSubCode = -1;
					subInfo.pstuSubscribes[count].nChnNum = entry.getValue().size();
					for(int i=0;i<entry.getValue().size();i++){
						subInfo.pstuSubscribes[count].nIndexs[i] = entry.getValue().get(i);
					}
					count++;				
				}
			}else if(entry.getKey().equals("AlarmLocal")){
				if(entry.getValue() != null && entry.getValue().size() > 0){
					subInfo.pstuSubscribes[count].nCode = 285;
					subInfo.pstuSubscribes[count].emSubCode = -1;
					subInfo.pstuSubscribes[count].nChnNum = entry.getValue().size();
					for(int i=0;i<entry.getValue().size();i++){
						subInfo.pstuSubscribes[count].nIndexs[i] = entry.getValue().get(i);
					}
					count++;	
				}
			}else if(entry.getKey().equals("AlarmIPC")){
				if(entry.getValue() != null && entry.getValue().size() > 0){
					subInfo.pstuSubscribes[count].nCode = 370;//代表网络报警
					subInfo.pstuSubscribes[count].emSubCode = -1;//没有子码
					subInfo.pstuSubscribes[count].nChnNum = entry.getValue().size();
					for(int i=0;i<entry.getValue().size();i++){
						subInfo.pstuSubscribes[count].nIndexs[i] = entry.getValue().get(i);
					}
					count++;	
				}
			}
		}
		// Set to the number of filled slots; they sit at the front of the array because count
		// grows only when a slot is filled.
		subInfo.nSubScribeMax = count;
		
		Integer nError = new Integer(0);
		Integer nRestart = new Integer(0);
		
		return INetSDK.SetMobileSubscribe(loginHandleId, subInfo, nError, nRestart, 5000);
	}

	/**
	 * Builds the subscription the same way as setAndroidPushSubscribe, with a few differences. It
	 * uses server type 1, a default port of 15901 and the p2p-ios-alarm server entry. It puts the
	 * bare host, with no URL or auth server, in the redirect, main and push address fields, and
	 * "ios" as user name. Failure is logged before the result is returned.
	 */
	public boolean setIosPushSubscribe(long loginHandleId, String strToken, long nRegisterTime, 
			Map<String,ArrayList<Integer>> strModules, String strDevID, String strDevName) {
		
		List<ServerInfo> infoList = ProviderFactory.getP2PProvider().getServers();
		
		String server;
		int port;
		
		server = OEMMoudle.instance().getIOSPushServerAddr();
		
		try {
			port = Integer.valueOf(OEMMoudle.instance().getIOSPushServerPort());
		} catch (Exception e) {
			port = 15901;
			e.printStackTrace();
		} 
		
		if (infoList != null && !infoList.isEmpty()) {
			for (ServerInfo serverInfo : infoList) {
				if (serverInfo.getType().equals("p2p-ios-alarm")) {
					server = serverInfo.getIp();
					port = serverInfo.getPort();
					break;
				}
			}
		}
		
		int nPort = port;
		int nSubscribeSize = strModules.size();
		NET_MOBILE_PUSH_NOTIFY subInfo = new NET_MOBILE_PUSH_NOTIFY(nSubscribeSize);
		subInfo.emServerType = 1;
		subInfo.nPeriodOfValidity = (int) nRegisterTime;
		
		StringUtility.StringToByteArray(strToken, "utf-8", subInfo.szRegisterID);
		
		// The redirect, main and push server fields all get the same host and port.
		StringUtility.StringToByteArray(server, "utf-8", subInfo.stuPushRedirectServer.szAddress);
		subInfo.stuPushRedirectServer.nPort = nPort;
		
		StringUtility.StringToByteArray(server, "utf-8", subInfo.stuPushServerMain.szAddress);
		subInfo.stuPushServerMain.nPort = nPort;
		
		StringUtility.StringToByteArray(server, "utf-8", subInfo.szPushServerAddr);
		subInfo.nPushServerPort = nPort;
		
		StringUtility.StringToByteArray("ios", "utf-8", subInfo.szUser);
		
		StringUtility.StringToByteArray(strDevName, "utf-8", subInfo.szDevName);
		StringUtility.StringToByteArray(strDevID, "utf-8", subInfo.szDevID);
		
		// Same key filter and codes as the Android method: only the three listed keys with
		// non-empty channel lists take a slot, packed from slot 0.
		int count = 0;
		for(Map.Entry<String,ArrayList<Integer>> entry:strModules.entrySet()){
			if(entry.getKey().equals("VideoMotion")){
				if(entry.getValue() != null && entry.getValue().size() > 0){
					subInfo.pstuSubscribes[count].nCode = 284;
					subInfo.pstuSubscribes[count].emSubCode = -1;
					subInfo.pstuSubscribes[count].nChnNum = entry.getValue().size();
					for(int i=0;i<entry.getValue().size();i++){
						subInfo.pstuSubscribes[count].nIndexs[i] = entry.getValue().get(i);
					}
					count++;				
				}
			}else if(entry.getKey().equals("AlarmLocal")){
				if(entry.getValue() != null && entry.getValue().size() > 0){
					subInfo.pstuSubscribes[count].nCode = 285;
					subInfo.pstuSubscribes[count].emSubCode = -1;
					subInfo.pstuSubscribes[count].nChnNum = entry.getValue().size();
					for(int i=0;i<entry.getValue().size();i++){
						subInfo.pstuSubscribes[count].nIndexs[i] = entry.getValue().get(i);
					}
					count++;	
				}
			}else if(entry.getKey().equals("AlarmIPC")){
				if(entry.getValue() != null && entry.getValue().size() > 0){
					subInfo.pstuSubscribes[count].nCode = 370;
					subInfo.pstuSubscribes[count].emSubCode = -1;
					subInfo.pstuSubscribes[count].nChnNum = entry.getValue().size();
					for(int i=0;i<entry.getValue().size();i++){
						subInfo.pstuSubscribes[count].nIndexs[i] = entry.getValue().get(i);
					}
					count++;	
				}
			}
		}
		subInfo.nSubScribeMax = count;
		
		Integer nError = new Integer(0);
		Integer nRestart = new Integer(0);
		
		boolean bRet = INetSDK.SetMobileSubscribe(loginHandleId, subInfo, nError, nRestart, 5000);
		
		if (!bRet) {
			LogHelper.d("push", "SetMobilePushNotify failed", null);
		}
		
		return bRet;
	}
	
	/**
	 * 查询分组信息
	 * @param loginHandleId
	 * @param outGroup
	 * @return
	 */
    public boolean findGroupInfo(long loginHandleId,NET_OUT_FIND_GROUP_INFO outGroup){
		// Sends an empty input struct and fills the caller's outGroup. On success each returned
		// group ID and name is logged with the padding of its fixed byte field trimmed.
		boolean bRet = INetSDK.FindGroupInfo(loginHandleId, new NET_IN_FIND_GROUP_INFO(), outGroup, 5 * 1000);
		
		if(bRet){
			LogHelper.d("blue", "nRetGroupNum : " + outGroup.nRetGroupNum, null);
			for(int i = 0;i < outGroup.nRetGroupNum;i++){
				LogHelper.d("blue", "szGroupId : " + new String(outGroup.pGroupInfos[i].szGroupId).trim(), null);
				LogHelper.d("blue", "szGroupName : " + new String(outGroup.pGroupInfos[i].szGroupName).trim(), null);
			}
			return true;
		}else{
			LogHelper.d("blue", "FindGroupInfo Failed! ErrorCode = " + INetSDK.GetLastError(), null);
			return false;
		}
		
	}
	
	/**
	 * 查询设备推送事件列表中是否有指定事件
	 * @param loginHandleId
	 * @param nChanCount
	 * @param szEventCode  事件码
	 * @return
	 */
	public boolean hasAlarmAbility(long loginHandleId,int nChanCount,String szEventCode){
		LogHelper.d("blue", "check has alarm ability = " + szEventCode, null);
		
		// Asks for events of one channel entry set to -1. The output has room for nChanCount * 2
		// event lists, so nChanCount 0 gives none.
		NET_IN_GET_MOBILE_PUSHER_EVNET_LIST inParam = new NET_IN_GET_MOBILE_PUSHER_EVNET_LIST();
	    inParam.nChannelNum = 1;
	    inParam.nChannel[0] = -1;
	    NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST outParam = new NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST(nChanCount * 2);
	    boolean bRet = INetSDK.GetMobilePusherEventList(loginHandleId, inParam, outParam, 5 * 1000);

	    if(bRet){
	    	for(int i = 0;i < outParam.nRetEventlistNum;i++){
	    		LogHelper.d("blue", "nRetEventlistNum = " + i, null);
	    		for(int j = 0;j < outParam.pMobilePusherEventlist[i].nCount;j++){
	    			LogHelper.d("blue", "stuMobilePusherEvent szCode = " + new String(outParam.pMobilePusherEventlist[i].stuMobilePusherEvent[j].szCode).trim(), null);
	    			LogHelper.d("blue", "stuMobilePusherEvent type = " + outParam.pMobilePusherEventlist[i].stuMobilePusherEvent[j].nEventType, null);
	    			
	    			// trim() drops the trailing zero bytes of the fixed field, since it removes
	    			// every char at or below U+0020, before the case-insensitive compare. The
	    			// first match returns true and ends the search.
	    			if(szEventCode.equalsIgnoreCase(new String(outParam.pMobilePusherEventlist[i].stuMobilePusherEvent[j].szCode).trim())){
	    				return true;
	    			}
	    		}
	    	}
	    }else{
	    	LogHelper.d("blue", "check has alarm ability false", null);
	    }
		
	    // Reached when the SDK call fails or no returned event code matches.
	    return false;
	}
	
}
