/*
 * Serializes push-notification settings into a UTF-8 JSON configManager.setConfig request for the
 * MobilePushNotificationCfg config. The caller fills the public fields, then toSetConfigBytes
 * nests them as options under table[tableKey] and turns each subscribes entry into one Subscribes
 * element. A JSON failure returns null.
 */
package com.mm.buss.commonmodule.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationCfgConfig {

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
	 * Keys are "Code" or "Code&SubCode"; each value is the Indexs list for that code, or null.
	 */
	public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();
	public String callNumber;
	public String registerId;
	public String appId;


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
            options.put("RegisterID", registerId);
            options.put("AppID", appId);

			JSONArray subscribesArray = new JSONArray();
			// Subscribes elements come out in HashMap iteration order, not insertion order.
			Iterator<Map.Entry<String, ArrayList<Integer>>> iter = subscribes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = iter.next();
				JSONObject object = new JSONObject();
				// Only the first two parts of the split key are used, so "A&B" gives Code "A" and
				// SubCode "B". A key without '&' gets a JSON null SubCode.
				String keys[] = entry.getKey().split("&");
				object.put("Code", keys[0]);
				if(keys.length>1){
					object.put("SubCode", keys[1]);
				}else{
					object.put("SubCode", JSONObject.NULL);
				}
				// JSONObject.put with a null value removes the key, so a null list leaves Indexs
				// absent rather than JSON null.
				if(entry.getValue()==null) {
					object.put("Indexs", (Object) null);
				}else{
					object.put("Indexs", new JSONArray(entry.getValue()));
				}

				// Only the CallNoAnswered code carries the extra object that holds callNumber as
				// Number.
				if(keys[0].equals("CallNoAnswered")){
				    JSONObject jsonObject = new JSONObject();
				    jsonObject.put("Number",callNumber);
				    object.put("CallNoAnswered",jsonObject);
                }

				subscribesArray.put(object);

			}
			options.put("Subscribes", subscribesArray);
			JSONObject table = new JSONObject();
			table.put(tableKey, options);

			JSONObject params = new JSONObject();
			params.put("table", table);
			params.put("name", "MobilePushNotificationCfg");
			params.put("channel", -1);
			jsRoot.put("method", "configManager.setConfig");
			jsRoot.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
			return bytes;
		}
		try {
			String data = jsRoot.toString().replaceAll("channel\":0", "channel\":-1"); //channel为0时强制改为-1
			bytes = data.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
