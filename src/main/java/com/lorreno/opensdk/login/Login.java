/*
 * Lazily created singleton facade that passes device login, connection and P2P port requests to
 * the shared LoginManager and stream reports to ReportManager. Two flags gate many calls:
 * isInitLoginMgr is set by initLoginMgr, initNetSDK or initP2PSeverAfterSDK, and until then the
 * device and port methods that check it return false, 0 or -1 without reaching the manager;
 * isInitReportMgr is set by either initReporterMgr overload and gates the report calls. init and
 * initWithoutSrv chain both setups, and initWithoutSrv first fetches server addresses through
 * BusinessManager on a background thread. uninit tears down both managers, the REST layer and the
 * LoginListener singleton.
 */
package com.lorreno.opensdk.login;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.opensdk.LCOpenSDK_RestApiParameter;
import com.lorreno.opensdk.api.RestApiConfig;

import org.json.JSONArray;
import org.json.JSONException;

public class Login {
	private static final String TAG = "LCOpenSDK Login";
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile Login  sInstance = null;

	private LoginManager mLoginMgr = null;

	private ReportManager mReporterMgr = null;

	private BusinessManager mBusiness = null;

	/**
	 * volatile because initReporterMgr() sets it on a background thread while callers read it on
	 * their own threads.
	 */
	private volatile boolean isInitReportMgr = false;

	/**
	 * Becomes true only after a successful initLoginMgr, initNetSDK or initP2PSeverAfterSDK.
	 */
	private boolean isInitLoginMgr = false;

	static public Login getInstance() {
		if (sInstance == null) {
			synchronized (Login.class) {
				if (sInstance == null) {
					sInstance = new Login();
				}
			}
		}
		return sInstance;
	}
	/**
	 * Runs once, under the class lock in getInstance; createBusiness gets an empty string here,
	 * before any REST call made by initReporterMgr() or initWithoutSrv.
	 */
	private Login() {
		mLoginMgr = LoginManager.getInstance();
		mReporterMgr = ReportManager.getInstance();
		mBusiness = new BusinessManager();
		mBusiness.createBusiness("");
	}

	public void setMaxDeviceNum(int Mum) {
		if(!isInitLoginMgr) {
			return ;
		}
		mLoginMgr.setMaxDeviceNum(Mum);
	}

	public boolean addDevices(String deviceList) {
		if(!isInitLoginMgr) {
			return false;
		}
		// The login manager receives the raw device JSON, while the reporter receives only the
		// serial list derived from it, and only once reporting is set up; the return value
		// reflects only the login manager.
		boolean re =  mLoginMgr.addDevices(deviceList);
		if (isInitReportMgr == true) {
			deviceList = createReporterDeviceJson(deviceList);
			mReporterMgr.addDeviceInfo(deviceList);
		}
		return re;
	}

	/**
	 * Turns a JSON array of device objects into a JSON array of their Sn strings, e.g.
	 * [{"Sn":"A1"},{"Sn":"B2"}] becomes ["A1","B2"]. Returns null for null input; input that is
	 * not a JSON array yields [].
	 */
	private String createReporterDeviceJson(String deviceList) {
		if (deviceList == null) {
			Logger.d(TAG, "create ReporterDeviceJson error ");
			return null;
		}
		StringBuilder info = new StringBuilder();
		info.append("[");
		try {
			JSONArray array = new JSONArray(deviceList);
			for(int i = 0; i < array.length(); i++) {
				info.append("\"" + array.optJSONObject(i).optString("Sn") + "\",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the comma after the last entry; an empty array has none, so the result stays [].
		int pos = info.lastIndexOf(",");
		if (pos != -1) {
			info.deleteCharAt(pos);
		}
		info.append("]");
		Logger.d(TAG, "create ReporterDeviceJson " + info.toString());
		return info.toString();
	}

	public boolean delDevices(String deviceList) {

		if(!isInitLoginMgr) {
			return false;
		}

		return mLoginMgr.delDevices(deviceList);
	}

	public void delAllDevices() {
		if(!isInitLoginMgr) {
			return ;
		}
		mLoginMgr.delAllDevices();
	}

	public int initTUTKP2P(int maxDeviceNum) {
		return mLoginMgr.initTUTKP2P(maxDeviceNum);
	}

	public void setTUTKP2PLogPath(String path, int count) {
		Logger.d(TAG,"setTUTKP2PLogPath path:"+path+",maxSize:"+count);
		mLoginMgr.setTUTKP2PLogPath( path,  count);
	}

	public int uninitTUTKP2P() {
		return mLoginMgr.uninitTUTKP2P();
	}


	public int getNetSDKHandlerByTUTK(String tutkUid,
			String tutkDeviceId,
			String tutkDevicePassword,
			int maxPreviewNum,
			int maxSessionNum,
			int tutkTcpConnection,
			String strDecData) {
		return mLoginMgr.getNetSDKHandlerByTUTK(
				tutkUid,
				tutkDeviceId,
				tutkDevicePassword,
				maxPreviewNum,
				maxSessionNum,
				tutkTcpConnection,
				strDecData);
	}

	public boolean startOzP2P(String operaInfo) {
		return mLoginMgr.startOzP2P(operaInfo);
	}

	public int getP2PPort(String deviceId, int mode, int sessionId) {
		if(!isInitLoginMgr) {
			return 0;
		}
		int retPort = 0;
		Logger.d(TAG, "getP2pPort" + deviceId);
		retPort = mLoginMgr.getP2PPort(deviceId, mode, sessionId);
		return retPort;
	}

	/**
	 * A call whose third argument is an int binds to the sessionId overload; only a long reaches
	 * this one. The request has Type 1 and empty User and Pwd, e.g. deviceId ABC gives
	 * {"Sn":"ABC","Type":1,"Port":0,"User":"","Pwd":""}, and msgId only tags the begin and end
	 * timing logs.
	 */
	public int getP2PPort(String deviceId, int mode, long msgId) {
		if(!isInitLoginMgr) {
			return 0;
		}

		Logger.d(TAG, "LOG_PLAY_STEP"+msgId+"_P2P_GetUrlBegin_"+System.currentTimeMillis());

		StringBuilder info = new StringBuilder();
		String user = "";
		String pwd = "";
		info.append("{\"Sn\":\""+deviceId +"\",");
		info.append("\"Type\":1,");
		info.append("\"Port\":0,");
		info.append("\"User\":\""+user +"\",");
		info.append("\"Pwd\":\""+pwd +"\"}");

		Logger.d(TAG, "getP2pPort" +info.toString());
		int port = mLoginMgr.getP2PPort(info.toString(),mode);

		Logger.d(TAG, "LOG_PLAY_STEP"+msgId+"_P2P_GetUrlEnd_"+System.currentTimeMillis());
		return port;
	}

	public int getP2PPort(String devId, int mode) {
		if(!isInitLoginMgr) {
			return 0;
		}
		return 	mLoginMgr.getP2PPort(devId,mode);
	}

	public int getDevState(String devId, boolean isWan, byte []ip, int[] port) {
		return 	mLoginMgr.getDevState(devId,isWan,ip,port);
	}

	/**
	 * Builds the same request shape as the msgId overload of getP2PPort, but with Type 0 and the
	 * caller's user and pwd placed verbatim between quotes, and passes false for isIpcClient;
	 * returns 0 before initialization.
	 */
	public long getNetSDKHandler(String deviceId,String user,String pwd,int mode,long msgId)  {

		if(!isInitLoginMgr) {
			Logger.d(TAG, "loginMgr has not been initialized yet.");
			return 0;
		}
		long handler = 0;

		Logger.d(TAG, "LOG_PLAY_STEP"+msgId+"_NETSDK_GetUrlBegin_"+System.currentTimeMillis());
		StringBuilder info = new StringBuilder();
		info.append("{\"Sn\":\""+deviceId +"\",");
		info.append("\"Type\":0,");
		info.append("\"Port\":0,");
		info.append("\"User\":\""+user +"\",");
		info.append("\"Pwd\":\""+pwd +"\"}");

		// the request contains the device password, so only the device id is logged
		Logger.d(TAG, "getNetSDKHandler"+deviceId);
		handler = mLoginMgr.getNetSDKHandler(info.toString(),false,mode);

		Logger.d(TAG, "LOG_PLAY_STEP"+msgId+"_NETSDK_GetUrlEnd_"+System.currentTimeMillis());
		return handler;

	}

	public long getNetSDKHandler(String devList,boolean isIpcClient,int mode){
		if(!isInitLoginMgr) {
			Logger.e(TAG, "loginMgr not init yet!");
			return 0;
		}
		Logger.d(TAG, "getNetSDKHandler");
		return 	mLoginMgr.getNetSDKHandler(devList,isIpcClient,mode);
	}

	public int getErrNo(String deviceId) {
		return mLoginMgr.getErrNo(deviceId);
	}

	public boolean destroyNetSDKHandleByOZ(String deviceId) {
		return mLoginMgr.destroyNetSDKHandleByOZ(deviceId);
	}

	public long getNetSDKHandleByOZ(String deviceId,
									String devicePwd,
									String username,
									String ip,
									int port,
									int msgId,
									String callId) {
		return mLoginMgr.getNetSDKHandleByOZ(deviceId, devicePwd, username, ip, port, msgId, callId);
	}

	public String getDevLogInfo(String deviceId) {
		return mLoginMgr.getDevLogInfo(deviceId);
	}

	public void setNetSDKLogin(INetsdkLogin login){
		mLoginMgr.setNetSDKLogin(login);
	}

	/**
	 * Maps the manager's boolean to 0 or -1; unlike initLoginMgr it requires earlier
	 * initialization and registers no listener.
	 */
	public int addP2pSvr(String p2pIp, int p2pPort,String user,String pwd,boolean havePwd) {
		Logger.d(TAG, "init loginMgr");
		if(!isInitLoginMgr) {
			return -1;
		}
		boolean succ = mLoginMgr.addP2pSvr(p2pIp, p2pPort, user, pwd, havePwd);
		if (!succ) {
			Logger.d(TAG, "addP2pSvr loginMgr failed");
			return -1;
		}
		return 0;
	}

	/**
	 * On success it registers the LoginListener singleton with the manager and then opens the gate
	 * for device calls; on failure it returns -1 and the flag stays as it was.
	 */
	public int initLoginMgr(String p2pIp, int p2pPort,String user,String pwd,boolean havePwd) {
		Logger.d(TAG, "init loginMgr");
		boolean succ = mLoginMgr.init(p2pIp, p2pPort, user, pwd, havePwd);
		if (!succ) {
			Logger.d(TAG, "init loginMgr failed");
			return -1;
		}
		mLoginMgr.setListener(LoginListener.getInstance());
		isInitLoginMgr = true;
		return 0;
	}

	/**
	 * Opens the same gate as initLoginMgr but does not register LoginListener.
	 */
	public boolean initNetSDK() {
		boolean succ = mLoginMgr.initNetSDK();
		if (!succ) {
			Logger.e(TAG, "initNetSDK failed.");
			return false;
		}
		isInitLoginMgr = true;
		return true;
	}

	public boolean initP2PSeverAfterSDK(String p2pIp, int p2pPort,String user,String pwd,boolean havePwd) {
		Logger.d(TAG, "initP2PSeverAfterSDK.");
		boolean succ = mLoginMgr.initP2PSeverAfterSDK(p2pIp, p2pPort, user, pwd, havePwd);
		if (!succ) {
			Logger.d(TAG, "initP2PSeverAfterSDK failed");
			return false;
		}
		mLoginMgr.setListener(LoginListener.getInstance());
		isInitLoginMgr = true;
		return true;
	}

	public void notifyLoginResult(String stateInfo) {
		mLoginMgr.notifyLoginResult(stateInfo);
	}

	public void notifyConnectionChange() {
		mLoginMgr.notifyConnectionChange();
	}

	/**
	 * Unlike disConnectAll, this is forwarded even before initialization.
	 */
	public boolean disConnectByDeviceId(String deviceId) {
		return mLoginMgr.disConnectByDeviceId(deviceId);
	}
	public boolean disConnectAll() {
		if(!isInitLoginMgr) {
			return false;
		}
		return mLoginMgr.disConnectAll();
	}

	/**
	 * Teardown order is login manager, reporter, REST API, business object, then the listener
	 * singleton, after which LoginListener.getInstance() returns null.
	 */
	public void uninit() {
		uninitLoginMgr();
		uninitReporterMgr();
		mBusiness.uninitRestApi();
		mBusiness.destroyObject();
		LoginListener.clearInstance();
	}

	public boolean reConnectAll() {
		if(!isInitLoginMgr) {
			return false;
		}
		return mLoginMgr.reConnectAll();
	}

	private void uninitLoginMgr() {
		mLoginMgr.unInit();
	}

	private void uninitReporterMgr() {
		mReporterMgr.unInit();
	}

	/**
	 * When reporting is not set up yet, it starts the asynchronous initReporterMgr() and returns
	 * -1 at once, so the first call fails and later calls can get through once that thread
	 * finishes; otherwise errNo is passed to ReportManager and then returned.
	 */
	public int getStreamMode(String devId, int channel, int mode) {
		Integer errNo = new Integer(-1);
		if (!isInitReportMgr) {
			initReporterMgr();
			return -1;
		}
		ReportManager.getInstance().getStreamMode(devId, channel, mode, errNo);
		Logger.d(TAG, "getStreamMode" + errNo);
		return errNo;
	}

	/**
	 * Rejects a null or empty host or a port of 0 or less with -1, and unInits the reporter before
	 * initializing it again. The (char) cast keeps the low 16 bits of the port, so 8080 passes
	 * unchanged while 70000 would become 4464.
	 */
	public int initReporterMgr(String pssIp, int pssPort, int appId, int appVer) {
		Logger.d(TAG, "init ReporterMgr");
		if (pssIp == null || pssIp.equals("") || pssPort <= 0) {
			Logger.e(TAG, "init ReporterMgr failed, param illegal");
			return -1;
		}
		if (isInitReportMgr) {
			mReporterMgr.unInit();
		}
		mReporterMgr.init(pssIp, (char)pssPort, appId, appVer);
		isInitReportMgr = true;
		return 0;
	}

	/**
	 * Returns at once while a new thread loads the REST config and requests server config type 2.
	 * The reporter is initialized with the reply's p2pHost and p2pPort and fixed values 1 and 3000
	 * only if the code is OK, pssHost is non-empty and no init has happened yet; every other path
	 * logs a failure.
	 */
	public void initReporterMgr() {
		Logger.d(TAG, "initReporterMgr");
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				mBusiness.initRestApi(config);
				ServerInfo info = mBusiness.getServerConfig(2,"");
	    		  if (info != null && info.code.equals("OK") && !info.pssHost.isEmpty()) {
    				if(isInitReportMgr == false) {
    					Logger.d(TAG, "Login initReporterMgr"+info.p2pHost+info.p2pPort);
	    				mReporterMgr.init(info.p2pHost, (char)info.p2pPort, 1, 3000);
	    				isInitReportMgr = true;
	    				return;
    				}
	    		 } 
	    		 Logger.e(TAG, "initReporterMgr failed");
			}
		}).start();
	}

	/**
	 * errNo is only logged and passed through; returns false without reporting until the reporter
	 * is initialized.
	 */
	public boolean reportPullStream(String clientId, String deviceId, int channel, int action, Integer errNo) {
		if (!isInitReportMgr) {
			return false;
		}
		Logger.d(TAG, "reportPullStream" + clientId + deviceId + channel + action + errNo);
		return mReporterMgr.reportPullStream(clientId, deviceId, channel, action, errNo);
	}

	public boolean reportStopPullStream(String clientId, String deviceId, int channel, int action) {
		if (!isInitReportMgr) {
			return false;
		}
		Logger.d(TAG, "reportStopPullStream");
		return mReporterMgr.reportStopPullStream(clientId, deviceId, channel, action);
	}

	/**
	 * Both init results are discarded; initReporterMgr rejects an empty pssServer or a port of 0,
	 * which leaves reporting off while login setup can still succeed.
	 */
	public void init(String p2pServer, int p2pPort,String pssServer, int pssPort,String user,String pwd,boolean havePwd){
		initLoginMgr(p2pServer, p2pPort,user,pwd,havePwd);
		initReporterMgr(pssServer, pssPort, 0, 3000);
	}

	/**
	 * Fetches server config type 0 on a background thread and feeds its hosts and ports to init.
	 * If the fetch fails, init still runs with empty hosts and zero ports, so the reporter is
	 * skipped by its parameter check and the login manager receives the empty values.
	 */
	public void initWithoutSrv(final String user,final String pwd,final boolean havePwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				mBusiness.initRestApi(config);
				ServerInfo info = mBusiness.getServerConfig(0,"");

				if (info != null && info.code.equals("OK")) {
					init(info.p2pHost, info.p2pPort, info.pssHost, info.pssPort, user, pwd, havePwd);
				} else {
					Logger.d(TAG, "GetServerConfig failed");
					init("", 0, "", 0, user, pwd, havePwd);
				}
			}
		}).start();
	}
}
