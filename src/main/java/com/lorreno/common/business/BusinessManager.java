/*
 * Owns one native business object through the handle mHandle. The constructor creates the object,
 * the instance methods forward calls to it, and destroyObject frees it. Each method first checks
 * for a zero handle. If it is zero, the method logs an error and returns a default (nothing, null,
 * false or an empty string) without calling native code. So after a failed create or an earlier
 * destroy, every later call is inert.
 */
package com.lorreno.common.business;

import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.login.ServerInfo;

/** 
 * @brief   商务管理类
 */

public class BusinessManager {

	/** 句柄，C++对象的地址 */
    private long mHandle = 0;
    /** Log Tag */
    private final String TAG = "LCOpenSDK BusinessManager";

    private static native long createObject();
    
    private static native void destroyObject(long handle);
    
    private static native void createBusiness(String param, long handle);
    
    private static native ServerInfo getServerConfig(int server_type, String transID, long handle);
    
    private static native boolean initRestApi(RestApiConfig config, long handle);
    
    private static native boolean uninitRestApi(long handle);
    
    private static native String prepare(String transId, long handle);
    
    public BusinessManager() {
        Logger.d(TAG, "BusinessManager()");
        // A zero result is only logged; the instance still exists, but every method then takes its
        // default path.
        mHandle = createObject();
        if (mHandle == 0) {
            Logger.e(TAG, "createObject failed");
        }
    }
    
    /**
     * 销毁函数，应用不使用SDK时，一定要调用该函数来释放内存
     * 否则Native内存将泄漏
     */
    public void destroyObject() {
    	Logger.d(TAG, "destroyObject()");
    	if (0 == mHandle) {
            Logger.e(TAG, "handle is null");
            return;
    	}
        // mHandle is reset here, so a second call, or any later call, becomes a no-op.
        destroyObject(mHandle);
        mHandle = 0;
    }
    
    /**
     * 创建相关业务对象，用于后续业务操作
     * @param param 业务模块名，字符串类型
     */
    public void createBusiness(String param) {
    	Logger.d(TAG, "createBusiness()");
    	if (0 == mHandle) {
            Logger.e(TAG, "handle is null");
            return;
    	}
    	createBusiness(param, mHandle);
    }
    
    public ServerInfo getServerConfig(int server_type, String transID) {
    	Logger.d(TAG, "getServerConfig()");
    	if (0 == mHandle) {
            Logger.e(TAG, "handle is null");
            return null;
    	}
    	// A null result means either that there is no handle or that native code itself returned
    	// null.
    	return getServerConfig(server_type, transID, mHandle);    	
    }
    
    public boolean initRestApi(RestApiConfig config) {
    	Logger.d(TAG, "initRestApi()");
    	if (0 == mHandle) {
            Logger.e(TAG, "handle is null");
            return false;
    	}
    	// false here means no handle; otherwise the boolean comes from native code.
    	return initRestApi(config, mHandle);
    }
    
    public boolean uninitRestApi() {
    	Logger.d(TAG, "uninitRestApi()");
    	if (0 == mHandle) {
            Logger.e(TAG, "handle is null");
            return false;
    	}
    	return uninitRestApi(mHandle);
    }
    
    public String prepare(String params) {
    	Logger.d(TAG, "prepare()");
    	if (0 == mHandle) {
            Logger.e(TAG, "handle is null");
            return "";
    	}
    	// The argument goes into the native transId slot. With no handle the result is an empty
    	// string, which callers cannot tell apart from an empty native result.
    	return prepare(params, mHandle);
    }
}
