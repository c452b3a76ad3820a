/*
 * Singleton that receives login-manager callbacks and fans each one out to the registered
 * observers. Observers sit in one list guarded by this instance's lock; registration and dispatch
 * both take it, so they never overlap.
 */
package com.cloud.saas.login;

import com.cloud.saas.common.login.ILoginListener;
import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginListener implements ILoginListener {

	private static volatile LoginListener sInstance = null;

	private List<ILoginObserver> mObserverList = new ArrayList<ILoginObserver>();

	public interface ILoginObserver {
		
		public void onNetSDKDisconnect(String dev);
		public void onLoginResult(int loginType, String dev, int retVal);
	}

	private LoginListener() {

	}

	public static LoginListener getInstance() {
		if (sInstance == null) {
			synchronized (LoginListener.class) {
				if(sInstance ==null){
					sInstance = new LoginListener();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Only drops the static reference; code still holding the old instance keeps using it and its
	 * observers.
	 */
	public static void clearInstance() {
		sInstance = null;
	}

	/**
	 * Null is ignored and duplicates are kept, so an observer added twice is called twice per
	 * event, while deleteObserver removes one occurrence.
	 */
	public synchronized void addObserver(ILoginObserver observer) {
		if (observer != null) {
			mObserverList.add(observer);
		}
	}

	public synchronized void deleteObserver(ILoginObserver observer) {
		if (observer != null) {
			mObserverList.remove(observer);
		}
	}

	public synchronized void deleteAll() {
		mObserverList.clear();
	}
	
	
	@Override
	public void onNetSDKDisconnect(String dev) {
		LogHelper.d("LCSDK", "LoginListener onNetSDKDisconnect "+dev,null);
		synchronized (this) {
			// Iterating a copy lets an observer add or remove observers inside its callback, which
			// the reentrant lock allows, without breaking the loop.
			for (ILoginObserver observer : new ArrayList<ILoginObserver>(mObserverList)) {
				observer.onNetSDKDisconnect(dev);
			}
		}

	}

	@Override
	public void onLoginResult(int loginType, String dev, int retVal) {
		LogHelper.d("LCSDK", "LoginListener onLoginResult,type:"+loginType
				+",deviceSn:"+dev
				+",code"+retVal
				, null);
		synchronized (this) {
			for (ILoginObserver observer : new ArrayList<ILoginObserver>(mObserverList)) {
				observer.onLoginResult(loginType, dev, retVal);
			}
		}
	}

}
