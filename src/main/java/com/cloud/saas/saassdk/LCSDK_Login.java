/*
 * Exposes device login operations through a singleton facade over the Login singleton. Most
 * methods write a debug log line, forward their arguments to the matching Login call and return
 * its result unchanged. init, addDevices and delDevices first pass their string arguments to
 * Utils.checkNUll. When it flags them, these methods return early without reaching Login (false
 * for the two boolean methods). Listeners are not stored here: setListener wraps each one in a
 * LoginAdaptListener and registers it with the LoginListener singleton.
 */
package com.cloud.saas.saassdk;

import com.cloud.saas.listener.LoginAdaptListener;
import com.cloud.saas.login.Login;
import com.cloud.saas.login.LoginListener;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;

/*
 *功能接口如下：
 *
 *初始化有关接口：
 * void init(..)
 * 
 * void setClientId(..)
 * 
 * void setMaxDeviceNum(..)
 * 
 * void uninit(void)
 * 
 * 
 *连接、断开设备有关接口：
 * boolean addDevices(..)
 * 
 * boolean delDevices(..)
 * 
 * void delAllDevices(void)
 * 
 * boolean disConnectAll(void)
 * 
 * boolean reConnectAll(void)
 * 
 * 
 *注册侦听接口：
 * setListener()
 * 
 *获取相关信息接口：
 * long getNetSDKHandler(..)
 * 
 * int getP2PPort(..)
 * 
 * int getP2PPort(..)
 * 
 * int getErrNo(..)
 * 
 * int getDevState(..)
 * 
 * String getDevLogInfo(..)
 */
public class LCSDK_Login {

    private final static String tag = "LCSDK";
    /**
     * Taken from Login.getInstance once, in the constructor; every forwarded call goes through
     * this reference.
     */
    private Login mLogin;
    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private volatile static LCSDK_Login sInstance;

    //构造方法
    private LCSDK_Login() {
        LogHelper.d(tag, "new LCSDK_Login", null);
        mLogin = Login.getInstance();
    }

    public static LCSDK_Login getInstance() {
        if (sInstance == null) {
            // The lock is on Login.class, not this class; the inner null check stops two threads
            // that both saw null from each building a wrapper.
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops only this wrapper and calls nothing on Login. The next getInstance builds a new
     * wrapper, which fetches Login.getInstance again.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * 功能介绍：初始化
     * 
     * 输入参数：    serverAddr ---------设备注册的服务器地址
     * 			serverPort ---------设备注册的服务器端口
     * 			customId、psk ---------认证信息
     */
    public void init(String serverAddr, int serverPort, String customId,
            String psk) {

        // Logs the address, port and customId but not psk.
        LogHelper.d(tag, "LCSDK_Login init" + serverAddr + serverPort
                + customId, null);

        // serverPort is not checked. If checkNUll flags any string argument, init returns after
        // logging and Login keeps whatever state it had.
        if (Utils.checkNUll(serverAddr, customId, psk)) {
            LogHelper.d(tag, "init error! param is null", null);
            return;
        }
        mLogin.init(serverAddr, serverPort, customId, psk);
    }

    /**
     * 功能介绍：客户端唯一id设定
     * 
     * 输入参数：clientId ---------用户应用的注册id
     * 
     * 输出参数：无 无
     */
    public void setClientId(String clientId) {
        LogHelper.d(tag, "LCSDK_Login setClientId" + clientId, null);

        // Forwarded without a check, so a null clientId goes straight to Login.
        mLogin.setClientId(clientId);
    }

    /**
     * 功能介绍：反初始化
     */
    public void uninit() {
        mLogin.uninit();
    }

    //设置最大可连接设备
    public void setMaxDeviceNum(int maxDeviceNum) {
        LogHelper.d(tag, "LCSDK_Login setMaxDeviceNum" + maxDeviceNum, null);

        mLogin.setMaxDeviceNum(maxDeviceNum);
    }

    /**
     * 功能介绍：添加一个或者多个设备
     * 
     * 输入参数：sn---设备sn值
     * 
     * 输出参数：参数为空时返回false
     */
    public boolean addDevices(String sn) {
        // The check runs before the normal log line, so a rejected call logs only the error
        // message.
        if (Utils.checkNUll(sn)) {
            LogHelper.d(tag, "LCSDK_Login addDevices error! param is null",
                    null);
            return false;
        }

        LogHelper.d(tag, "LCSDK_Login addDevices" + sn, null);

        return mLogin.addDevices(sn);
    }

    /**
     * 功能介绍：删除一个或者多个设备
     * 
     * 输入参数：sn---设备sn值
     * 
     * 输出参数：参数为空时返回false
     */
    public boolean delDevices(String sn) {

        if (Utils.checkNUll(sn)) {
            LogHelper.d(tag, "LCSDK_Login delDevices error! param is null",
                    null);
            return false;
        }
        LogHelper.d(tag, "LCSDK_Login delDevices" + sn, null);

        return mLogin.delDevices(sn);
    }

    // 删除所有设备
    public void delAllDevices() {
        LogHelper.d(tag, "LCSDK_Login delAllDevices", null);

        mLogin.delAllDevices();
    }

    /**
     * 功能介绍：断开所有设备的连接
     * 
     * 输入参数：无 无
     * 
     * 输出参数：成功失败返回true false
     */
    public boolean disConnectAll() {
        LogHelper.d(tag, "LCSDK_Login disConnectAll", null);

        return mLogin.disConnectAll();
    }

    // 重连所有连接
    public boolean reConnectAll() {
        LogHelper.d(tag, "LCSDK_Login reConnectAll", null);

        return mLogin.reConnectAll();
    }

    /**
     * 功能介绍： 设置侦听接口
     * 
     * 输入参数：LCSDK_LoginListener
     * 
     * 输出参数：无
     */
    public void setListener(final LCSDK_LoginListener loginListener) {
        // A new adapter is created and added on each call, and this class has no call that removes
        // one.
        LoginAdaptListener listener = new LoginAdaptListener(loginListener);
        LoginListener.getInstance().addObserver(listener);
    }

    /**
     * 功能介绍：根据sn值和通道号获取对应的SDK连接句柄
     * 
     * 输入参数：sn---sn值；chn---通道号
     */
    public long getNetSDKHandler(String sn, int chn) {
        LogHelper.d(tag, "Easy4ipSDK_Login getNetSDKHandler", null);

        // Returns whatever Login reports for this sn and channel; this method does not check its
        // arguments.
        return mLogin.getNetSDKHandler(sn, chn);
    }

    /**
     * 功能介绍： 根据sn值和通道号获取对应的的Easy4ip端口
     * 
     * 输入参数：sn---sn值；chn---通道号
     */
    public int getP2PPort(String sn, int chn) {
        LogHelper.d(tag, "Easy4ipSDK_Login getP2PPort", null);

        return mLogin.getP2PPort(sn, chn);
    }

    /**
     * 功能介绍： 根据sn值、通道号和码流类型获取对应的的Easy4ip端口
     *
     * 输入参数：sn---sn值；chn---通道号；streamType---码流类型
     */
    public int getP2PPort(String sn, int chn, int streamType) {
        LogHelper.d(tag, "Easy4ipSDK_Login getP2PPort", null);

        return mLogin.getP2PPort(sn, chn, streamType);
    }

    /**
     * 功能介绍：根据sn值获取对应的的连接服务器错误号
     * 
     * 输入参数：sn---sn值
     */
    public int getErrNo(String sn) {
        // Returns Login's error number for this sn unchanged.
        LogHelper.d(tag, "Easy4ipSDK_Login getErrNo", null);

        return mLogin.getErrNo(sn);
    }

    /**
     * 功能介绍： 根据sn值获取对应的的设备状态
     * 
     * 输入参数：sn---sn值
     */
    public int getDevState(String sn) {
        LogHelper.d(tag, "Easy4ipSDK_Login getDevState", null);

        return mLogin.getDevState(sn);
    }

    /**
     * 功能介绍：根据sn值获取调试log信息
     * 
     * 输入参数：sn---sn值
     */
    public String getDevLogInfo(String sn) {
        LogHelper.d(tag, "Easy4ipSDK_Login getDevLogInfo", null);

        return mLogin.getDevLogInfo(sn);
    }

}
