/*
 * Loads two native libraries once the class is initialized and hands out one lazily created
 * instance whose methods all run in native code; callers get it through instance() and then call
 * the native setters and queries on it.
 */
package com.mm.Component.NameSolution;

public class NameSolution {
	
	private static NameSolution s_NameSolution;
	static{
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("NameSolution");
	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NameSolution instance(){
		if ( s_NameSolution == null ) {
			s_NameSolution = new NameSolution();
		}
		return s_NameSolution;
	}
	
	public native String  		GetDeviceList(String szHost, String szPort, String szToken);
	public native DevicePortInfo getDeviceInfo(QueryPortInfo queryInfo,char[] szDevInfo);
	public native void 	 		setEasy4ipCloud(String szHost);
	public native void 	 		setNetTimeout(int nSeconds);
	public native void			setTcpRelayInfo(String host, String info);
	public native String 		getTcpRelayInfo(String deviceId[]);
	public native boolean       AddP2PInfo(String svr_host, String svr_port, String devName, int nSvrIndex);
	public native void          setUseSSL(boolean useSSL);
	public native void          setUseCA(boolean useCA);
	public native void			setCaPath(String path, String name, boolean custom);
	public native void			setAppServiceSwitch(boolean bSwitch);
	public native void			setAppService(String hostname, int port);
	public native void			resetAllPolicy();
}
