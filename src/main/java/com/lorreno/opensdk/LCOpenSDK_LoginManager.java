/*
 * A singleton front end that forwards login, P2P server setup, device registration, connection
 * control and SDK-handle requests to a shared Login object, logging each call before passing it
 * on. The Login reference is taken once, when the single instance is built, and every forwarding
 * method uses it. The relay flag given to the server-init methods is kept here and read back by
 * isRelay. Listener and NetSDK login callbacks are wrapped in adapters before they are handed on.
 * The two-argument addDevices is the one path that checks a server config and then registers
 * through LoginManager rather than Login.
 */
package com.lorreno.opensdk;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.listener.LoginListenerAdapter;
import com.lorreno.opensdk.listener.NetsdkLoginAdapt;
import com.lorreno.opensdk.login.Login;
import com.lorreno.opensdk.login.LoginListener;
import com.lorreno.opensdk.login.ReportService;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.utils.Utils;

/**
 * 登录管理
 */
public class LCOpenSDK_LoginManager {

    /**
     * Passed as the log tag by every method, so all entries from this class can be filtered
     * together.
     */
    public static final String TAG = "LCOpenSDK_LoginManager";
    /**
     * Volatile so that a thread which sees a non-null value in the unlocked check of getInstance
     * also sees the fully constructed object.
     */
    private static volatile LCOpenSDK_LoginManager sInstance;
    /**
     * Set once in the constructor from Login.getInstance(). A different Login instance is only
     * picked up when a new manager is built, for example after clearInstance.
     */
    private Login mLogin;
    /**
     * Holds the last isRelay passed to addP2pSvr, initP2pSvrWithHost or initP2PSeverAfterSDK, and
     * is false until one of them runs. initComponentWithP2pUserName leaves it unchanged.
     */
    private boolean mIsRelay;

    static {
        // Runs once, when the class is loaded, so Loader.init() has already run before the
        // constructor or any static method of this class.
        Loader.init();
    }

    private LCOpenSDK_LoginManager(){
        Logger.d(TAG,"new LCOpenSDK_LoginManager");
        mLogin = Login.getInstance();
    }
    /**
     * Only drops the cached reference and calls nothing on Login, so native state set up earlier
     * is not released here. The next getInstance builds a fresh manager, which reads
     * Login.getInstance() again and starts with mIsRelay false.
     */
    public static void clearInstance(){
        sInstance = null;
    }
    public static LCOpenSDK_LoginManager getInstance(){
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating a manager. The lock
        // object is Login.class.
        if(sInstance==null){
            synchronized (Login.class){
                if(sInstance==null){
                    sInstance = new LCOpenSDK_LoginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化TUTK服务
     * @param sessionMax
     * @return
     */
    public int initTUTKP2P(int sessionMax){
        Logger.d(TAG,"initTUTKP2P maxConnectionAllowed:"+sessionMax);
        return mLogin.initTUTKP2P(sessionMax);
    }

    /**
     * 注销TUTK P2P服务
     * @return
     */
    public int uninitTUTKP2P(){
        Logger.d(TAG, "uninitTUTKP2P.");
        return mLogin.uninitTUTKP2P();
    }

    /**
     * 设置TUTK P2P日志路径和大小
     * @param path
     * @param mlogSizeM
     */
    public void setTUTKP2PLogPath(String path, int mlogSizeM){
        Logger.d(TAG,"setTUTKP2PLogPath path:"+path+",maxSize:"+mlogSizeM);
        mLogin.setTUTKP2PLogPath(path,mlogSizeM);
    }

    /**
     * 获取TUTK P2P端口
     * @param account
     * @param channelIdx
     * @param timeoutMillSecond
     * @return
     */
    public int getP2PPort(String account, int channelIdx, int timeoutMillSecond){
        Logger.d(TAG,"getP2PPort sn:"+account+", port:"+channelIdx+", timeout:"+timeoutMillSecond);
        return mLogin.getP2PPort(account,channelIdx,timeoutMillSecond);
    }

    /**
     * 获取TUTK P2P端口(全量INFO)
     * @param accInfo
     * @param timeoutMillSecond
     * @return
     */
    public int getP2PPort(String accInfo, int timeoutMillSecond){
        Logger.d(TAG,"getP2PPort devJson[], timeout:"+timeoutMillSecond);
       return mLogin.getP2PPort(accInfo,timeoutMillSecond);
    }

    /**
     * 增加P2P服务器
     * @param host
     * @param port
     * @param username
     * @param password
     * @param isRelay
     * @return
     */
    public int addP2pSvr(String host,int port,String username,String password,boolean isRelay){
        Logger.d(TAG,"addP2pSvr host:"+host+",port:"+port+",user:"+username+",isRelay:"+isRelay);
        // Recorded before the call is forwarded, so isRelay reports the new value even when
        // addP2pSvr returns a failure code.
        mIsRelay = isRelay;
        return mLogin.addP2pSvr(host,port,username,password,isRelay);
    }

    /**
     * 初始化P2P
     * @param host
     * @param port
     * @param username
     * @param password
     * @param isRelay
     * @return
     */
    public int initP2pSvrWithHost(String host,int port,String username,String password,boolean isRelay){
        Logger.d(TAG,"initP2pSvrWithHost host:"+host+",port:"+port+",user:"+username+",isRelay:"+isRelay);
        this.mIsRelay = isRelay;
        return mLogin.initLoginMgr(host,port,username,password,isRelay);
    }

    public int initComponentWithP2pUserName(String username,String password,boolean isRelay){
        Logger.d(TAG,"initComponentWithP2pUserName user:"+username+",isRelay:"+isRelay);
        // The return value of initWithoutSrv is not read. This method always reports 0 and does
        // not change mIsRelay.
        mLogin.initWithoutSrv(username,password,isRelay);
        return 0;
    }

    public int initReporterSvrWithHost(String host,int port,int retrytimes,int retryPeriod){
        // The retry count and retry period are passed straight to initReporterMgr in the same
        // order they were received.
        Logger.d(TAG,"initReporterSvrWithHost host:"+host+",port:"+port+",protocolType:"+retrytimes+",timeout:"+retryPeriod);
        return mLogin.initReporterMgr(host,port,retrytimes,retryPeriod);
    }

    /**
     * 初始化c-server
     * @param host
     * @param port
     * @param username
     * @param password
     * @param isRelay
     * @return
     */
    public boolean initP2PSeverAfterSDK(String host,int port,String username,String password,boolean isRelay){
        Logger.d(TAG,"InitP2PSeverAfterSDK"+host+port+username+isRelay);
        this.mIsRelay = isRelay;
        return mLogin.initP2PSeverAfterSDK(host,port,username,password,isRelay);
    }

    /**
     * 设置设备组
     * @param cfg
     * @return
     */
    public boolean addDevices(String cfg){
        // When Utils.checkNUll rejects the config, the method returns false without calling
        // mLogin.
        if(Utils.checkNUll(cfg)){
            Logger.d(TAG,"addDevices error! param is null");
            return false;
        }
        return mLogin.addDevices(cfg);
    }
    /**
     *  删除设备
     * @param cfg
     * @return
     */
    public boolean delDevices(String cfg){
        Logger.d(TAG,"delDevices");
        // Unlike addDevices, the config is forwarded here without a prior check.
        return mLogin.delDevices(cfg);
    }

    /**
     * 查询设备登录错误码
     * @param sn
     * @return
     */
    public int getErrNo(String sn){
        Logger.d(TAG,"getErrNo sn:"+sn);
        return mLogin.getErrNo(sn);
    }

    /**
     * 查询设备登录状态
     * @param sn
     * @param isQueryCache
     * @param errno
     * @param isOnline
     * @return
     */
    public int getDevState(String sn,boolean isQueryCache,byte[] errno,int[] isOnline){
        Logger.d(TAG,"getDevState sn:"+sn+", isQueryCache:"+isQueryCache);
        // The errno and isOnline arrays go to mLogin as given. This class neither allocates nor
        // reads them, so the caller supplies arrays of whatever size mLogin expects.
        return mLogin.getDevState(sn,isQueryCache,errno,isOnline);
    }

    /**
     * 查询设备登录状态
     * @param sn
     * @param errno
     * @param isOnline
     * @return
     */
    public int getDevState(String sn,byte[] errno,int[] isOnline){
        Logger.d(TAG,"getDevState sn:"+sn);
        // Same as the four-argument overload, with isQueryCache fixed to false.
        return mLogin.getDevState(sn,false,errno,isOnline);
    }

    /**
     * 获取kms sdk句柄
     * @param ip
     * @param sn
     * @param user
     * @param pwd
     * @param port
     * @param timeout
     * @param type 设备类型
     * @return
     */
    public long getNetSDKHandleByOZ(String ip/*SN*/,String sn/*DID*/,String user,String pwd,int port,int timeout,String type){
        Logger.d(TAG,"getNetSDKHandleByOZ devSeq:"+ip+",devId:"+sn+",user:"+user+",port:"+port+",timeout:"+timeout);
        // Arguments go through in declaration order. The log labels ip as devSeq and sn as devId,
        // which matches the inline notes on the parameters.
        return mLogin.getNetSDKHandleByOZ(ip,sn,user,pwd,port,timeout,type);
    }

    /**
     * 获取一个sdk句柄
     * @param sn
     * @param needNewClient
     * @param spt
     * @return
     */
    public long getNetSDKHandler(String sn,boolean needNewClient,int spt){
        Logger.d(TAG,"getNetSDKHandler, isUseCache："+needNewClient);
        return mLogin.getNetSDKHandler(sn,needNewClient,spt);
    }

    /**
     * 获取tutk p2p NetSDKHandler
     * @param devSeq
     * @param accout
     * @param password
     * @param localchannel
     * @param remotechannel
     * @param timeout
     * @return
     */
    public long getNetSDKHandlerByTUTK(String devSeq,String accout,String password,int localchannel,int remotechannel,int timeout,String type){
        Logger.d(TAG,"getNetSDKHandlerByTUTK uid:"+devSeq+",username:"+accout+",localPort:"+localchannel+",remotePort:"+remotechannel+",timeout:"+timeout);
        return mLogin.getNetSDKHandlerByTUTK(devSeq,accout,password,localchannel,remotechannel,timeout,type);
    }

    /**
     * 注销一个NetSdkHandle
     * @param sn
     * @return
     */
    public boolean destroyNetSDKHandleByOZ(String sn){
        Logger.d(TAG,"destroyNetSDKHandleByOZ deviceId:"+sn);
        return mLogin.destroyNetSDKHandleByOZ(sn);
    }

    /**
     * 断开所有网络链接
     * @return
     */
    public boolean disConnectAll(){
        Logger.d(TAG,"disConnectAll");
        return mLogin.disConnectAll();
    }

    /**
     * 断开某台设备的链接
     * @param deviceId
     * @return
     */
    public boolean disConnectByDeviceId(String deviceId){
        Logger.d(TAG,"disConnectByDevice deviceId:"+deviceId);
        return mLogin.disConnectByDeviceId(deviceId);
    }

    /**
     * 重连
     * @return
     */
    public boolean reConnectAll(){
        Logger.d(TAG,"reConnectAll");
        return mLogin.reConnectAll();
    }

    /**
     * 获取设备登录信息
     * @param deviceId
     * @return
     */
    public String getDevLogInfo(String deviceId){
        Logger.d(TAG,"getDevLogInfo sn:"+deviceId);
        return mLogin.getDevLogInfo(deviceId);
    }

    /**
     * 开启OZ p2p
     * @param host
     * @return
     */
    public boolean startOzP2P(String host){
        Logger.d(TAG,"startOzP2P path:"+host);
        return mLogin.startOzP2P(host);
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setListener(LCOpenSDK_LoginListener listener){
        Logger.d(TAG,"setListener");
        LoginListenerAdapter loginListenerAdapter = new LoginListenerAdapter(listener);
        // Each call creates a new adapter and subscribes it under an empty string key. Whether a
        // later call replaces or adds to earlier subscriptions depends on LoginListener.subscribe.
        LoginListener.getInstance().subscribe(loginListenerAdapter,"");
    }

    public void unInit(){
        Logger.d(TAG,"unInit");
        // Does not clear sInstance, so getInstance keeps returning this manager and its mIsRelay
        // value after unInit.
        mLogin.uninit();
    }

    /**
     * 通知登录结果
     * @param result
     */
    public void notifyLoginResult(String result){
        Logger.d(TAG,"notifyLoginResult result:"+result);
        mLogin.notifyLoginResult(result);
    }

    /**
     * 通知网络状态，有网络变化时调用
     */
    public void notifyConnectionChange(){
        Logger.d(TAG,"notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }

    /**
     * 初始化NetSdk
     * @return 是否初始化成功
     */
    public boolean initNetSDK() {
        Logger.d(TAG,"initNetSDK");
        return mLogin.initNetSDK();
    }

    public void setClientId(String clientId){
        Logger.d(TAG,"setClientId"+clientId);
        // The client id goes to ReportService statically instead of through mLogin, so it does not
        // depend on which Login instance this manager holds.
        ReportService.setClientId(clientId);
    }

    public void setNetSDKLogin(LCOpenSDK_NetsdkLogin objwrapLogin){
        Logger.d(TAG,"setNetSDKLogin");
        // The caller's object is wrapped in NetsdkLoginAdapt, and mLogin receives only the
        // adapter.
        NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(objwrapLogin);
        mLogin.setNetSDKLogin(netsdkLoginAdapt);
    }

    public boolean addDevices(String conf,String sn){
        // The server config must pass RunnableRest.checkServerConfig before the serial is
        // registered. On failure an error is logged, false is returned and nothing is added.
        if(!RunnableRest.checkServerConfig(conf)){
            Logger.e(TAG,"get serverConfig failed");
            return false;
        }
        // Registers the single serial through the LoginManager singleton rather than mLogin, so
        // this overload follows a different path from addDevices(String cfg).
        return LoginManager.getInstance().addDevices(sn);
    }

    public void delAllDevices(){
        Logger.d(TAG,"delAllDevices");
        mLogin.delAllDevices();
    }

    /**
     * 设置最大设备数
     * @param num
     */
    public void setMaxDeviceNum(int num){
        Logger.d(TAG,"setMaxDeviceNum:"+num);
        mLogin.setMaxDeviceNum(num);
    }

    public boolean isRelay(){
        // Returns the flag last recorded by one of the three server-init methods, or false if none
        // has run on this instance.
        return mIsRelay;
    }
}
