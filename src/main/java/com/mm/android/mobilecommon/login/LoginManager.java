package com.mm.android.mobilecommon.login;

import com.lorreno.common.login.ILoginListener;

/**
 * 用户登录系统服务类.可以用于局域网登录或者设备本地登录
 */
public class LoginManager {
	/**
	 * Created eagerly when the class loads, so instance() needs no null check and no locking.
	 */
	public static final LoginManager mInstance = new LoginManager();

	private long m_handler;

	/**
	 * 获取登录类实例
	 * 
	 * @return 登录类的单例
	 */
	public static LoginManager instance()
	{
		return mInstance;
	}

	/**
	 * 获取登录句柄
	 * 
	 * @param info
	 *            局域网登录信息
	 * @return 登录句柄. 返回的登录句柄句柄成员值为0的时候标识该句柄无效
	 */
	public LoginHandle getLoginHandle(LoginInfo info)
	{
		// Every call returns a new LoginHandle with handle 0, which callers read as a failed
		// login.
		return new LoginHandle();
	}


	/**
	 * Returns a handle with value 0 for any id, so callers take their failure path.
	 */
	public LoginHandle getLoginHandleById(String deviceId)
	{
		return new LoginHandle();
	}

	/**
	 * 释放指定设备ID的登录句柄
	 * 
	 * @param deviceId
	 *            设备的ID
	 */
	public void release(String deviceId)
	{
	}

	/**
	 * 注销指定设备ID的登录句柄
	 * 
	 * @param deviceId
	 *            设备的ID
	 */
	public void logout(String deviceId)
	{
	}

	/**
	 * 设置登出策略
	 * 
	 * @param type
	 *            登出策略类型
	 * @param heartBitTime
	 *            心跳发送间隔
	 * @param timeOut
	 *            登录句柄可以有效的间隔时间.
	 */
	public void setLogoutPolicy(int type, int heartBitTime, int timeOut)
	{

	}

	/**
	 * 注销所有登录句柄
	 * 
	 */
	public void logoutAllDevice()
	{
	}

	/**
	 * 添加登录句柄监听
	 * 
	 * @param listener
	 *            登录句柄监听
	 */
	public void attachListener(ILoginListener listener)
	{
	}
	
	/**
	 * 删除登录句柄监听
	 * 
	 * @param listener
	 *            登录句柄监听
	 */
	public void detachListener(ILoginListener listener)
	{
	}

}
