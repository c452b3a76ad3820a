/*
 * Holds one P2P connection profile: server, password, web-service address and port. The
 * constructor seeds these from LoginModule constants, and the setters can then replace them on
 * each instance.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import com.mm.android.mobilecommon.login.LoginModule;

public class P2PInfo {

	private String mP2PServer;
	private String mPwd;
	private String mWebservices;
	private int mPort;

	public P2PInfo() {
		// The constants are copied once here, so a later setter call changes only this object.
		mPwd = LoginModule.P2P_SERVER_PWD;
		mPort = LoginModule.P2P_PORT;
		mP2PServer = LoginModule.P2P_SERVER_OVERSEAS;

		mWebservices = LoginModule.P2PURL_OVERSEAS;
	}

	public String getP2PServer() {
		return mP2PServer;
	}

	public String getPassword() {
		return mPwd;
	}

	public String getWebservices() {
		return mWebservices;
	}

	public int getPort() {
		return mPort;
	}

	public void setP2PServer(String server) {
		this.mP2PServer = server;
	}

	public void setPassword(String password) {
		this.mPwd = password;
	}

	public void setWebservices(String webServices) {
		this.mWebservices = webServices;
	}

	public void setPort(int port) {
		this.mPort = port;
	}
}
