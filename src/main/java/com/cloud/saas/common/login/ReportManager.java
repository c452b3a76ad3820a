/*
 * Wraps a native reporting library behind a lazily created singleton. Each public method forwards
 * to one static native function; the enums are turned into ints by ordinal before crossing into
 * native code, so reordering their constants changes the numbers the native side sees.
 */
package com.cloud.saas.common.login;

public class ReportManager {

	private static ReportManager sInstance = null;
	
    private ReportManager() {
    	
	}

	/**
	 * The whole method locks on the class, so every call pays for synchronization even after the
	 * instance exists, unlike the double-checked form in LoginManager.
	 */
	public synchronized static ReportManager getInstance() {
    	if (sInstance == null) {
    		sInstance = new ReportManager();
    	}
    	
		return sInstance;
	}

	public static final int STREAM_MODE_ERR = -1;
	public static final int STREAM_MODE_P2P = 0;
	public static final int STREAM_MODE_MTS = 1;
    
	public enum PROTOCOL_TYPE {
		PROT_HTTP,
		PROT_HTTPS
	};

    private static native long jniInit(String sIP, char c, int port, int nOverTime);
    public void init(String sIP, char c, int port, int nOverTime) {
        
        // The long returned by the native init is dropped, so callers get no result from init.
        jniInit(sIP, c, port, nOverTime);
    }

    private static native void jniUnInit();
    public void unInit() {
        jniUnInit();
    }

    private static native boolean jniAddDeviceInfo(String deviceInfo);
    public boolean addDeviceInfo(String deviceInfo) {
        
        return jniAddDeviceInfo(deviceInfo);
    }

    private static native boolean jniDeleteDeviceInfo(String deviceInfo);
    public boolean deleteDeviceInfo(String deviceInfo) {
        
        return jniDeleteDeviceInfo(deviceInfo);
    }
    
    private static native boolean jniGetStreamMode(String sSn, int nChannel, int nStreamType, Integer pnStreamMode); 
    public boolean getStreamMode(String sSn, int nChannel, int nStreamType, Integer pnStreamMode) {
        return jniGetStreamMode(sSn, nChannel, nStreamType, pnStreamMode);
    }

	private static native boolean jniReportPullStream(String sSn, String sStreamUrl, int nChannel, int nStreamType, Integer pnErrCode); 
    public boolean reportPullStream(String sSn, String sStreamUrl, int nChannel, int nStreamType, Integer pnErrCode) {
        return jniReportPullStream(sSn, sStreamUrl, nChannel, nStreamType, pnErrCode);
    }

    private static native boolean jniReportStopPullStream(String sSn, String sStreamUrl, int nChannel, int nStreamType); 
    public boolean reportStopPullStream(String sSn, String sStreamUrl, int nChannel, int nStreamType) {
        return jniReportStopPullStream(sSn, sStreamUrl, nChannel, nStreamType);
    }
    
	public enum DEVICE_TYPE {
		DEVICE_LC,
		DEVICE_DH
	};
	
	public enum TRAVERSAL_INFO {
		STATUS_LAN,
		STATUS_P2P,
		STATUS_RELAY
	};
	
	/**
	 * Ports are Java chars, an unsigned 16-bit type whose range 0 to 65535 matches a port number.
	 */
	private static native boolean jniReportP2PTraversalInfo(String sSn, String sCtIp, char usCtPort, String sVpnIp, char usVpnPort, int nP2PTraversalStatus, int eDeviceType); 
    public boolean reportP2PTraversalInfo(String sSn, String sCtIp, char usCtPort, String sVpnIp, char usVpnPort, TRAVERSAL_INFO nP2PTraversalStatus, DEVICE_TYPE eDeviceType) {
        // Ordinals give STATUS_LAN 0, STATUS_P2P 1, STATUS_RELAY 2 and DEVICE_LC 0, DEVICE_DH 1,
        // e.g. a relayed DEVICE_DH connection reports 2 and 1.
        return jniReportP2PTraversalInfo(sSn, sCtIp, usCtPort, sVpnIp, usVpnPort, nP2PTraversalStatus.ordinal(), eDeviceType.ordinal());
    }
}
