/*
 * Singleton front end that sets up a login manager and a report manager and gates device calls on
 * whether the matching manager is ready. init starts the login manager at once and wires it to the
 * shared LoginListener. The report manager starts on a background thread once its address is
 * fetched through RestApi. Login-manager calls return false, 0 or nothing before init, and report
 * calls check isInitReportMgr, with getStreamMode and addDevices restarting the background setup
 * when it has not finished. uninit tears both down and drops the LoginListener singleton.
 */
package com.cloud.saas.login;

import com.cloud.saas.common.login.LoginManager;
import com.cloud.saas.common.login.ReportManager;
import com.cloud.saas.rest.RestApi;
import com.mm.android.dahua.utility.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
	private static final String tag="LCSDK";
	/**
	 * Set by init and cleared by uninit; every login-manager call except the last three getters
	 * checks it first.
	 */
	private boolean isInitLoginMgr = false;
	/**
	 * Volatile because setup threads set it while other threads read it without the lock; the lock
	 * on this Login plus the recheck keeps two setup threads from both starting the report
	 * manager.
	 */
	private volatile boolean isInitReportMgr = false;
	private LoginManager mLoginMgr = LoginManager.getInstance();
	private ReportManager mReporterMgr = ReportManager.getInstance();
	private static volatile Login sInstance = null;
	/**
	 * Double-checked locking: the volatile field lets a thread that already sees an instance skip
	 * the lock.
	 */
	public static Login getInstance() {
		if(sInstance==null){
			synchronized (Login.class) {
				if(sInstance==null){
					sInstance= new Login();
				}
			}
		}
		return sInstance;
	}
	private Login() {
	}

	/**
	 * The login manager is ready when this returns, but the report setup only starts a thread, so
	 * isInitReportMgr may still be false afterwards.
	 */
	public void init(String loginSerIP, int loginSerPort, String userName, String pwd){
	    initLoginMgr(loginSerIP, loginSerPort, userName, pwd);
        initReporterMgr();	    
	}

	public void setClientId(String clientId) {
		ReportService.setClientId(clientId);
	}
	
	private void initLoginMgr(String loginSerIP, int loginSerPort,
			String userName, String pwd) {
		LogHelper.d(tag, "init loginMgr", null);
		this.isInitLoginMgr = true;
		mLoginMgr.init(loginSerIP,loginSerPort, userName, pwd);
		mLoginMgr.setListener(LoginListener.getInstance());
	}

	/**
	 * Fetches the report server address with config type 2 and starts the report manager from it;
	 * if no config comes back the flag stays false, and a later getStreamMode or addDevices call
	 * starts another attempt.
	 */
	private void initReporterMgr(){
		LogHelper.d(tag, "init ReporterMgr", null);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (Login.this) {
				if (isInitReportMgr) {
					return;
				}
				ServerInfo info = RestApi.getInstance().GetServerConfig(2);
				if(info!=null && !isInitReportMgr){
					LogHelper.d(tag, "initReporterMgr"+info.host+info.port,null);
					// The char cast keeps only the low 16 bits of the port, so 8080 passes
					// unchanged but 65536 becomes 0.
					mReporterMgr.init(info.host,(char)info.port,1,3000);
					isInitReportMgr = true;
				}
				}
				
			}
		}).start();

	}
	/**
	 * Starts the report manager with a given address instead of a fetched one; whichever setup
	 * thread takes the lock first and succeeds wins, and the other sees the flag and does nothing.
	 */
	public void initReporterMgr(final String repSerIP, final int repSerPort,
			final int netType, final int timeOut) {
		LogHelper.d(tag, "Login initReporterMgr", null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (Login.this) {
				if (!isInitReportMgr) {
					mReporterMgr.init(repSerIP, (char) repSerPort, netType,
							timeOut);
					isInitReportMgr = true;
				}
				}
			}
		}).start();
	}
	public void uninit() {

		uninitLoginMgr();
		uninitReporterMgr();
		// Clears the singleton so the next getInstance creates a fresh listener with no observers;
		// a later init hands that new instance to the login manager.
		LoginListener.clearInstance();
	}
	private void uninitLoginMgr() {
		isInitLoginMgr = false;
		mLoginMgr.unInit();
	}
	private void uninitReporterMgr() {
		isInitReportMgr = false;
		mReporterMgr.unInit();
	}
	/**
	 * Returns -1 without asking the report manager when it is not ready, and starts a background
	 * setup so a later call can succeed.
	 */
	public int getStreamMode(String clientId, int channel, int streamType) {
		if (!isInitReportMgr) {
			initReporterMgr();
			return -1;
		}
		Integer streamMode = new Integer(-1);
		ReportManager.getInstance().getStreamMode(clientId, channel,
				streamType, streamMode);
		LogHelper.d(tag, "getStreamMode" + streamMode, null);
		return streamMode;
	}
	public void setMaxDeviceNum(int maxNum) {
		if (!isInitLoginMgr) {
			return;
		}
		mLoginMgr.setMaxDeviceNum(maxNum);
	}

	/**
	 * The login manager's result is returned whatever happens to reporting; when the report
	 * manager is not ready these devices' serials are not passed to it, and only a setup is
	 * started.
	 */
	public boolean addDevices(String jsonDevInfo) {
		if (!isInitLoginMgr) {
			return false;
		}

		boolean ret = mLoginMgr.addDevices(jsonDevInfo);

		if (!isInitReportMgr) {
			initReporterMgr();
			return ret;
		}
		mReporterMgr.addDeviceInfo(createReporterDeviceJson(jsonDevInfo));

		return ret;
	}
	public boolean delDevices(String jsonDevInfo) {
		if (!isInitLoginMgr) {
			return false;
		}
		
		boolean ret = mLoginMgr.delDevices(jsonDevInfo);

		return ret;
	}
	public void delAllDevices() {
		if (!isInitLoginMgr) {
			return;
		}
		mLoginMgr.delAllDevices();
	}
	
	public boolean disConnectAll() {
		if (!isInitLoginMgr) {
			return false;
		}
		
		return mLoginMgr.disConnectAll();
	}
	
	public boolean reConnectAll() {
		if (!isInitLoginMgr) {
			return false;
		}
		
		return mLoginMgr.reConnectAll();
	}
	
	public int getP2PPort(String clientId, int channelNo) {
		if (!isInitLoginMgr) {
			return 0;
		}
		LogHelper.d(tag, "Login getP2pPort"+clientId, null);
		return mLoginMgr.getP2PPort(clientId, channelNo);
	}
	public int getP2PPort(String clientId, int channelNo, int timeout) {
		if (!isInitLoginMgr) {
			return 0;
		}
		LogHelper.d(tag, "Login getP2pPort"+clientId, null);
		return mLoginMgr.getP2PPort(clientId, channelNo, timeout);
	}
	/**
	 * Builds the request from the serial alone, with type 1, port 554 and empty credentials; for
	 * serial AB12 it sends {"Sn":"AB12","Type":1,"Port":554,"User":"","Pwd":""}. The two
	 * LOG_PLAY_STEP lines bracket the call with timestamps keyed by iPos.
	 */
	public int getP2PPort(String Sn, int channelNo, long iPos){
		if (!isInitLoginMgr) {
			return 0;
		}
		LogHelper.d("LOG_PLAY_STEP", iPos +"_P2P_GetUrlBegin_"+System.currentTimeMillis(), null);
		int type = 1;//sn type
		String user = "";
		String pwd="";
		int port= 554;
		StringBuilder sb = new StringBuilder();
		// JSONObject.quote adds the surrounding quotes and escapes characters such as quote marks
		// inside the serial.
		sb.append("{\"Sn\":"+JSONObject.quote(Sn)+",");
		sb.append("\"Type\":"+ type + ",");
		sb.append("\"Port\":"+ port +",");
		sb.append("\"User\":\""+user+"\",");
		sb.append("\"Pwd\":\""+pwd +"\"}");
		LogHelper.d(tag, "getP2pPort"+sb.toString(), null);
		int ret =  mLoginMgr.getP2PPort(sb.toString(), channelNo);
		LogHelper.d("LOG_PLAY_STEP", iPos +"_P2P_GetUrlEnd_"+System.currentTimeMillis(), null);
		return ret;
	}

	public long getNetSDKHandler(String clientId, int timeout){
		if (!isInitLoginMgr) {
			return 0;
		}
		LogHelper.d(tag, "Login getNetSDKHandler"+clientId, null);
		return mLoginMgr.getNetSDKHandler(clientId, timeout);
	}
	/**
	 * Same request shape with type 0 and port 37777, and with the given user and password quoted
	 * and escaped; returns 0 before init.
	 */
	public long getNetSDKHandler(String Sn, String user, String pwd, int timeout, long iPos) {
		if (!isInitLoginMgr) {
			return 0;
		}
		LogHelper.d("LOG_PLAY_STEP", iPos +"_NETSDK_GetUrlBegin_"+System.currentTimeMillis(), null);
		int type = 0;//sn type
		int port = 37777;
		StringBuilder sb = new StringBuilder();
		sb.append("{\"Sn\":"+JSONObject.quote(Sn)+",");
		sb.append("\"Type\":"+ type + ",");
		sb.append("\"Port\":"+ port +",");
		sb.append("\"User\":"+JSONObject.quote(user)+",");
		sb.append("\"Pwd\":"+JSONObject.quote(pwd)+"}");
		// the request carries the password, so only the serial number is logged
		LogHelper.d(tag, "getNetSDKHandler"+Sn, null);
		
		long ret = mLoginMgr.getNetSDKHandler(sb.toString(), timeout);
		LogHelper.d("LOG_PLAY_STEP", iPos +"_NETSDK_GetUrlEnd_"+System.currentTimeMillis(), null);
		return ret;
	}
	
	
	/**
	 * Report calls return false until the report manager is ready but, unlike getStreamMode, do
	 * not start its setup.
	 */
	public boolean reportPullStream(String clientId, String ip, int port,
			int iPos, Integer iLength) {
		if (!isInitReportMgr) {
			return false;
		}
		LogHelper.d(tag, "Login reportPullStream"+clientId+ip+port+iPos+iLength, null);
		return mReporterMgr.reportPullStream(clientId, ip, port, iPos, iLength);
	}
	public boolean reportStopPullStream(String clientId, String ip, int port, int iPos) {
		if (!isInitReportMgr) {
			return false;
		}
		LogHelper.d(tag, "Login reportStopPullStream", null);
		return mReporterMgr.reportStopPullStream(clientId, ip, port, iPos);
	}
	/**
	 * Turns the device list into a JSON array of serials, so [{"Sn":"A1"},{"Sn":"B2"}] gives
	 * ["A1","B2"]; null input gives null, and an empty array gives [].
	 */
	private String createReporterDeviceJson(String jsonDevInfo) {
		StringBuilder strBuilder = new StringBuilder();
		if(jsonDevInfo==null){
			LogHelper.d(tag, "create ReporterDeviceJson error ", null);
			return null;
		}
		strBuilder.append("[");
		try {
			JSONArray jsonArray = new JSONArray(jsonDevInfo);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				strBuilder.append("\"" + jsonObj.optString("Sn") + "\",");
			}
		} catch (JSONException e) {
			// On malformed JSON the serials appended before the failure are kept and the method
			// still returns a closed array.
			e.printStackTrace();
		}
		// Drops the trailing comma left by the loop; with no serials there is none, lastIndexOf
		// returns -1 and nothing is removed.
		int iPos = strBuilder.lastIndexOf(",");
		if (iPos != -1)
			strBuilder.deleteCharAt(iPos);
		strBuilder.append("]");
		LogHelper.d(tag, "create ReporterDeviceJson " + strBuilder.toString(), null);
		return strBuilder.toString();
	}
	
	
	/**
	 * This getter and the two below call the login manager without checking isInitLoginMgr.
	 */
	public int getErrNo(String clientId) {
		return mLoginMgr.getErrNo(clientId);
	}
	/*
	 * 查询设备连接状态，仅流媒体
	 * */
	public int getDevState(String clientId) {
		return mLoginMgr.getDevState(clientId);
		
	}

	public String getDevLogInfo(String clientId) {
		return mLoginMgr.getDevLogInfo(clientId);
	}
}
