/*
 * Serializes push-notification settings into UTF-8 JSON configManager.setConfig requests for the
 * MobilePushNotification config, returning null if building the JSON fails. toSetConfigBytes maps
 * the subscribes map into Subscribes entries with two special cases. toJPushSetConfigBytes writes
 * the same fields plus a JPush gateway type and an encoded SecretKey, mapping entries one to one.
 * Both nest the options under table[tableKey] and send channel -1.
 */
package com.mm.buss.commonmodule.push;

import com.mm.android.mobilecommon.utils.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationConfig {
	public String tableKey;
	public long validity;
	public String authServerAddr;
	public int authServerPort;
	public String pushServerAddr;
	public int pushServerPort;
	public String pushServerMainAddr;
	public int pushServerMainPort;
	public String user;
	public String password;
	public String devName;
	public String devId;

	/**
	 * Keys are "Code" or "Code&SubCode", and values are the Indexs lists or null; both builders
	 * read this map.
	 */
	public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();


	public byte[] toSetConfigBytes() {
		byte[] bytes = null;
		JSONObject jsRoot = new JSONObject();
		try {
			JSONObject options = new JSONObject();
			options.put("ServerType", "Android");
			options.put("PeriodOfValidity", validity);
			options.put("AuthServerAddr", authServerAddr);
			options.put("AuthServerPort", authServerPort);
			options.put("PushServerAddr", pushServerAddr);
			options.put("PushServerPort", pushServerPort);
			JSONObject main = new JSONObject();
			main.put("Address", pushServerMainAddr);
			main.put("Port", pushServerMainPort);
			options.put("PushServerMain", main);
			options.put("User", user);
			options.put("Password", password);
			options.put("Certificate", "");
			options.put("SecretKey", "");
			options.put("DevName", devName);
			options.put("DevID", devId);
			JSONArray subscribesArray = new JSONArray();
			Iterator<Map.Entry<String, ArrayList<Integer>>> iter = subscribes.entrySet().iterator();
			// Set when any CoaxialAlarmLocal entry listed -1, so that one extra AlarmLocal entry
			// is appended after the loop.
			boolean haseLocalAlarm = false;
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = iter.next();
				JSONObject object = new JSONObject();
				String keys[] = entry.getKey().split("&");
				object.put("Code", keys[0]);
				//本地告警需要特殊处理
				ArrayList<Integer> indexs = entry.getValue();
				// The first -1 is removed from a copy, leaving the caller's list unchanged, so
				// [-1, 2] emits Indexs [2].
				if("CoaxialAlarmLocal".equals(keys[0]) && entry.getValue() != null && entry.getValue().contains(-1)){
					indexs = new ArrayList<Integer>(entry.getValue());
					indexs.remove(new Integer(-1));
					haseLocalAlarm = true;
				}
				JSONObject rollObject = null;
				if(keys.length>1){
					object.put("SubCode", keys[1]);
					// A SubCode of SceneChange adds a second entry with Code SceneChange and a
					// null SubCode, which gets the same Indexs.
					if("SceneChange".equals(keys[1])){
						//一个事件对应两个CODE，一个SubCode为SceneChange，另一个SubCode为空的SceneChange
						rollObject = new JSONObject();
						rollObject.put("Code", "SceneChange");
						rollObject.put("SubCode", JSONObject.NULL);
					}
				}else{
					object.put("SubCode", JSONObject.NULL);
				}
				// Tests the original value, not indexs. On null, put removes Indexs from both
				// objects instead of writing JSON null.
				if(entry.getValue()==null) {
					object.put("Indexs", (Object) null);
					if(rollObject!=null){
						rollObject.put("Indexs", (Object) null);
					}

				}else{
					// Both objects share this one JSONArray, so each serializes the same indexes.
					JSONArray indexsArray = new JSONArray(indexs);
					object.put("Indexs", indexsArray);
					if(rollObject!=null){
						rollObject.put("Indexs", indexsArray);
					}
				}

				
				subscribesArray.put(object);
				// The companion entry comes directly after its source entry in Subscribes.
				if(rollObject!=null){
					subscribesArray.put(rollObject);
				}

			}
			// Added once, however many entries triggered it. Because put is given null, the entry
			// has no Indexs key.
			if(haseLocalAlarm){
				JSONObject object = new JSONObject();
				object.put("Code", "AlarmLocal");
				object.put("Indexs", (Object) null);
				subscribesArray.put(object);
			}
			options.put("Subscribes", subscribesArray);
			JSONObject table = new JSONObject();
			table.put(tableKey, options);

			JSONObject params = new JSONObject();
			params.put("table", table);
			params.put("name", "MobilePushNotification");
			params.put("channel", -1);
			jsRoot.put("method", "configManager.setConfig");
			jsRoot.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
			return bytes;
		}
		try {
			bytes = jsRoot.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}


	/**
	 * Uses the same layout as toSetConfigBytes but skips the CoaxialAlarmLocal and SceneChange
	 * handling. So -1 indexes are sent unchanged, and each map entry yields exactly one Subscribes
	 * element. It also adds PushGatewayType AndroidJPush and a Base64-encoded SecretKey.
	 */
	public byte[] toJPushSetConfigBytes() {
		byte[] bytes = null;
		JSONObject jsRoot = new JSONObject();
		try {
			JSONObject options = new JSONObject();
			options.put("ServerType", "Android");
			options.put("PeriodOfValidity", validity);
			options.put("AuthServerAddr", authServerAddr);
			options.put("AuthServerPort", authServerPort);
			options.put("PushServerAddr", pushServerAddr);
			options.put("PushServerPort", pushServerPort);
			options.put("PushGatewayType", "AndroidJPush");
			JSONObject main = new JSONObject();
			main.put("Address", pushServerMainAddr);
			main.put("Port", pushServerMainPort);
			options.put("PushServerMain", main);
			options.put("User", user);
			options.put("Password", password);
			options.put("Certificate", "");
			// SecretKey is a fixed string passed through Base64Utils.encode, unlike the empty
			// value the other builder sends.
			options.put("SecretKey", Base64Utils.encode("YOUR_JPUSH_APP_KEY:YOUR_JPUSH_MASTER_SECRET"));
			options.put("DevName", devName);
			options.put("DevID", devId);

			JSONArray subscribesArray = new JSONArray();
			Iterator<Map.Entry<String, ArrayList<Integer>>> iter = subscribes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = iter.next();
				JSONObject object = new JSONObject();
				String keys[] = entry.getKey().split("&");
				object.put("Code", keys[0]);
				if(keys.length>1){
					object.put("SubCode", keys[1]);
				}else{
					object.put("SubCode", JSONObject.NULL);
				}
				if(entry.getValue()==null) {
					object.put("Indexs", (Object) null);
				}else{
					object.put("Indexs", new JSONArray(entry.getValue()));
				}
				subscribesArray.put(object);
			}
			options.put("Subscribes", subscribesArray);
			JSONObject table = new JSONObject();
			table.put(tableKey, options);

			JSONObject params = new JSONObject();
			params.put("table", table);
			params.put("name", "MobilePushNotification");
			params.put("channel", -1);
			jsRoot.put("method", "configManager.setConfig");
			jsRoot.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
			return bytes;
		}
		try {
			bytes = jsRoot.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
