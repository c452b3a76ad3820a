/*
 * Connects callers to device configuration over INetSDK. The synchronous methods take a login
 * handle and block until the SDK returns. Each async method starts one task and passes this
 * manager as its listener. Each task reports back through the listener methods here, which forward
 * to the one stored ConfigCallback if one is set. Both get variants report through
 * onGetNewDevConfigResult and both set variants through OnSetNewDevConfigResult, so the callback
 * can't tell which variant ran. There is one instance, created on the first instance() call.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import android.annotation.SuppressLint;
import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.IN_GetDevConfig;
import com.mm.android.mobilecommon.login.OUT_GetDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

@SuppressLint("UseValueOf")
public class ConfigManager implements GetNewDevConfigTask.OnGetNewDevConfigResultListener, 
		GetNewDevConfigTask3.OnGetNewDevConfigResultListener3,
		QueryNewSystemInfoTask.OnQueryNewSystemInfoResultListener, SetNewDevConfigTask.OnSetNewDevConfigResultListener, SetNewDevConfigTask3.OnSetNewDevConfigResultListener3
{
	private static ConfigManager mConfigManager;

	/**
	 * One callback is shared by every request. Replacing it sends results of requests still
	 * running to the new one; while it is null, results are dropped.
	 */
	private ConfigCallback mCallback;
	private final int BUFFERLEN = 30 * 1024;

	public static ConfigManager instance()
	{
		if (mConfigManager == null) 
		{
			mConfigManager = new ConfigManager();
		}
		return mConfigManager;
	}

	public void setCallback(ConfigCallback callback)
	{
		mCallback = callback;
	}

	// 获取设备配置，同步阻塞操作
	public boolean getDevConfig(long loginHandle, IN_GetDevConfig inData, OUT_GetDevConfig outData)
	{
		// Locks on the class object, so concurrent getDevConfig calls run one at a time; no other
		// method here takes this lock.
		synchronized (ConfigManager.class) {
			LogHelper.i("loginopt", "ConfigManager.getDevConfig, begin, thread:"+Thread.currentThread().getId(), null);
			boolean bRet = false;
			Integer nError = new Integer(0);
			// Fills outData.outData in place. OUT_GetDevConfig has no error field, so a failure
			// shows only in the false result and the log.
			bRet = INetSDK.GetDevConfig(loginHandle, inData.nCommand, inData.nChannelID, outData.outData, nError,  5000);
			if (!bRet) {
				// Logs only the low 16 bits of the SDK error (& 0xFFFF).
				LogHelper.i("loginopt", "ConfigManager.getDevConfig, getDevConfig fail, error:"+(INetSDK.GetLastError()&0xFFFF), null);
				return false;
			}
			LogHelper.i("loginopt", "ConfigManager.getDevConfig, end...", null);
		}
		return true;
	}

	// 获取新的设备配置类型，同步阻塞操作
	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inData, OUT_GetNewDevConfig outData)
	{
		LogHelper.i("loginopt", "ConfigManager.getNewDevConfig, begin, handle:" + loginHandle, null);
		Integer nError = new Integer(0);
		char[] byBuffer = new char[BUFFERLEN];
		
		// 获取设备配置
		if (!INetSDK.GetNewDevConfig(loginHandle, inData.nStrCommand, inData.nChannelID, byBuffer, BUFFERLEN, nError, 5000))
		{
			// A fetch failure stores the SDK's last error, while a parse failure below stores -1,
			// so callers can tell the two stages apart.
			outData.nErrorCode = INetSDK.GetLastError();
			LogHelper.i("loginopt", "LoginModule.getDeviceModel, end, getDevConfig fail, error:" + (outData.nErrorCode & 0xFFFF)+", handle:" + loginHandle, null);
			return false;
		}

		boolean bRet = INetSDK.ParseData(inData.nStrCommand, byBuffer, outData.outData, null);
		if (!bRet) {
			LogHelper.i("loginopt", "LoginModule.getDeviceModel, end, ParseData fail, handle:" + loginHandle, null);

			outData.nErrorCode = -1; // 返回-1，标示转换错误
			return false;
		}

		LogHelper.i("loginopt", "ConfigManager.getNewDevConfig, end, handle:" + loginHandle, null);
		return true;
	}

	// 获取新的设备配置类型，异步操作
	public void getNewDevConfigAsync(Device device, int channelId, String command, Object tag)
	{
		// Returns at once; the result arrives later through OnGetNewDevConfigResult.
		new GetNewDevConfigTask(device, channelId, command, tag, this).execute();
	}
	
	public void getNewDevConfigAsync2(Device device, int channelId, String command, Object tag)
	{
		new GetNewDevConfigTask2(device, channelId, command, tag, this).execute();
	}

	// 设置新的设备配置类型，异步操作
	public void setNewDevConfigAsync(Device device, int channelId, String command, Object tag)
	{
		new SetNewDevConfigTask(device, channelId, command, tag, this).execute();
	}
	
	// 设置新的设备配置类型，同步阻塞操作
	public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig inData, OUT_SetNewDevConfig outData)
	{
		Integer nError = new Integer(0);
		Integer nRestart = new Integer(0);
		char[] sDeviceConfig = new char[BUFFERLEN];
		boolean bRet = false;

		// 先将外部配置对象转换到内部配置对象
		bRet = INetSDK.PacketData(inData.nCommand, inData.nCommandObject, sDeviceConfig, BUFFERLEN);
		if (!bRet)
		{
			outData.nErrorCode = INetSDK.GetLastError();
			return false;
		}

		// Reached only if packing succeeded; otherwise nothing is sent to the device.
		bRet = INetSDK.SetNewDevConfig(loginHandle, inData.nCommand, inData.nChannelID, sDeviceConfig, BUFFERLEN, nError, nRestart,  5000);
		if (!bRet)
		{
			// Like the pack failure, this reports the SDK's last error. The boxed nError argument
			// cannot carry a value back, because a boxed Integer is immutable.
			outData.nErrorCode = INetSDK.GetLastError();
			return false;
		}
		return true;
	}
	
	// 查询设备配置信息
	public void getNewDevConfigAsync3(Context context, Device device, int channelId, int command, Object tag)
	{
		// The task-3 variants take an int command; this one also passes a Context through to its
		// task.
		new GetNewDevConfigTask3(context, device, channelId, command, tag, this).execute();
	}

	// 设置设备配置信息
	public void setNewDevConfigAsync3(Device device, int channelId, int command, Object tag)
	{
		new SetNewDevConfigTask3(device, channelId, command, tag, this).execute();
	}
	
	// 查询报警能力集
	public void queryNewSystemInfoAsync(Device device, int channelId, String command, Object tag)
	{
		// The result comes back through OnQueryNewSystemInfoResult.
		new QueryNewSystemInfoTask(device, channelId, command, tag, this).execute();
	}
	
	//获取设备配置，异步
	@Override
	public void OnGetNewDevConfigResult(int ret, int command, Object data)
	{
		if (mCallback != null) {
			mCallback.onGetNewDevConfigResult(ret, command, data);
		}
	}

	@Override
	public void OnSetNewDevConfigResult(int ret)
	{
		if (mCallback != null) {
			mCallback.OnSetNewDevConfigResult(ret);
		}
	}
	
	// 查询报警能力集
	@Override
	public void OnQueryNewSystemInfoResult(int ret, int command, Object data) {
		if (null != mCallback)
			mCallback.OnQueryNewSystemInfoResult(ret, command, data);
	}

	@Override
	public void OnGetNewDevConfigResult3(int ret, int command, Object data) 
	{
		if (mCallback != null) {
			// Sent to the same callback method as the string-command variant, with its ret,
			// command and data passed through unchanged.
			mCallback.onGetNewDevConfigResult(ret, command, data);
		}
	}

	@Override
	public void OnSetNewDevConfigResult3(int ret) 
	{
		if (mCallback != null) {
			// Sent to the same OnSetNewDevConfigResult as the non-3 variant.
			mCallback.OnSetNewDevConfigResult(ret);
		}
	}
	
	/**
	 * Receives every async result. No tag is passed, so concurrent requests of the same kind can
	 * be told apart only by command and data.
	 */
	public interface ConfigCallback
	{
		public void onGetNewDevConfigResult(int result, int command, Object data);

		public void OnSetNewDevConfigResult(int result);
		
		// 查询报警能力集
		public void OnQueryNewSystemInfoResult(int ret, int command, Object data);
	}
}
