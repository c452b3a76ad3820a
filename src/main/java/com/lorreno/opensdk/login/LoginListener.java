/*
 * Bridges login manager callbacks to subscribed ILoginObserver instances held in a map from
 * observer to device id, with every access synchronized on that map. A login result goes to one
 * observer only, the first entry in the HashMap's iteration order, and that observer's return
 * value is handed back. Log, device-state and disconnect events go to every observer, whatever
 * device id is stored with it. clearInstance drops the singleton, after which getInstance returns
 * null.
 */
package com.lorreno.opensdk.login;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.ILoginListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginListener implements ILoginListener {

	private final String TAG = "LoginListener";
	/**
	 * Keyed by observer, so subscribing the same observer again only replaces its device id.
	 */
	private final Map<ILoginObserver, String> mObserverMap = new HashMap<ILoginObserver, String>();

	private static class SingletonHolder {
		private static LoginListener sInstance = new LoginListener();
	};
	
	public static void clearInstance() {
		SingletonHolder.sInstance = null;
	}
	
	public static LoginListener getInstance() {
		return SingletonHolder.sInstance;
	}
	
	private LoginListener() {
	}
	
	public void subscribe(ILoginObserver observer, String deviceId) {
		synchronized (mObserverMap) {
			mObserverMap.put(observer, deviceId);
		}
	}
	
	public void unSubscribe(ILoginObserver observer) {
		synchronized (mObserverMap) {
			mObserverMap.remove(observer);
		}
	}
	
	/**
	 * Returns 0 when no observer is subscribed; otherwise the first entry in the map's iteration
	 * order answers, and its return value is passed back.
	 */
	@Override
	public int onLoginResult(int connectionType, String deviceId,
			int result, int devType, String info) {
		Logger.d(TAG,"onLoginResult type:"+connectionType+",deviceSn:"+deviceId+",code:"+result+",devType:"+devType);
		synchronized (mObserverMap) {
            Iterator<Map.Entry<ILoginObserver, String>> iter = mObserverMap.entrySet().iterator();  
            // only the first subscribed observer receives the login result
            if (iter.hasNext()) {  
                Map.Entry<ILoginObserver, String> element = iter.next();
                String devId = element.getValue();
        		ILoginObserver observer = element.getKey();
        		return observer.onLoginResult(connectionType, deviceId, result, devType, info);
            }  
		}
		return 0;
	}

	@Override
	public void onP2PLogInfo(String log) {
		Logger.d(TAG,"onP2PLogInfo:");
		synchronized (mObserverMap) {
			Iterator<Map.Entry<ILoginObserver, String>> iter = mObserverMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<ILoginObserver, String> element = iter.next();
				ILoginObserver observer = element.getKey();
				observer.onP2PLogInfo(log);
			}
		}
	}

	@Override
	public void onDeviceState(String sn, int state, String log) {
		Logger.d(TAG,"onDeviceState:");
		synchronized (mObserverMap) {
			Iterator<Map.Entry<ILoginObserver, String>> iter = mObserverMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<ILoginObserver, String> element = iter.next();
				ILoginObserver observer = element.getKey();
				observer.onDeviceState(sn,state,log);
			}
		}
	}

	/**
	 * The stored device id is read but not used to pick observers, so each subscriber gets every
	 * disconnect.
	 */
	@Override
	public void onNetSDKDisconnect(String deviceId,int devType) {
		Logger.d(TAG,"onNetSDKDisconnect deviceSn:"+deviceId+",devType:"+devType);
		synchronized (mObserverMap) {
			Iterator<Map.Entry<ILoginObserver, String>> iter = mObserverMap.entrySet().iterator();  
			while (iter.hasNext()) {  
				Map.Entry<ILoginObserver, String> element = iter.next();
				String devId = element.getValue();
				ILoginObserver observer = element.getKey();
				observer.onNetSDKDisconnect(deviceId,devType);
			}  
		}
	}
}
