/*
 * Holds process-wide static settings read by clients and requests. These include the logger handed
 * to each new TelberenClient, client identity and user-agent fields, URI prefixes, API version,
 * proxy settings and CA settings. Setters overwrite the static values in place, so the change is
 * seen by any code that reads them afterwards. Log level, CA settings, cleanup and refresh are
 * also forwarded to static methods of HttpUrlConnectProxy. A Throwable from those calls is logged,
 * not thrown.
 */
package com.telberen.client;

public abstract class TelberenClientEnvironment
{
    /**
     * TelberenClient copies this reference in its constructor, so replacing it only affects
     * clients created afterwards.
     */
    private static BaseLogger logger = new BaseLogger();
    private static String clientType = "";
    private static String clientMac  = "";
    private static String clientPushId  = "";
    private static String project = "";
    /**
     * Defaults returned by getPrefixUri and getSaasPrefixUri until setPrefixUri or
     * setSaasPrefixUri replaces them.
     */
    private static String prefixUri = "/civil/api/";
    private static String saasPrefixUri = "/pcs/v1/";
    private static String clientVersion = "";
    private static String proxyHost;
    public static String getproxyHost() {
		return proxyHost;
	}

	public static void setproxyHost(String proxyHost) {
		TelberenClientEnvironment.proxyHost = proxyHost;
	}

	/**
	 * Returns null until a port is set, because proxyPort is an Integer with no initializer.
	 */
	public static Integer getProxyPort() {
		return proxyPort;
	}

	public static void setProxyPort(Integer proxyPort) {
		TelberenClientEnvironment.proxyPort = proxyPort;
	}

	public static String getProxyUser() {
		return proxyUser;
	}

	public static void setProxyUser(String proxyUser) {
		TelberenClientEnvironment.proxyUser = proxyUser;
	}

	public static String getProxyPassword() {
		return proxyPassword;
	}

	public static void setProxyPassword(String proxyPassword) {
		TelberenClientEnvironment.proxyPassword = proxyPassword;
	}

	/**
	 * Null until setProxy or the matching single setter runs; setProxy assigns all four at once.
	 */
	private static Integer proxyPort;
    private static String proxyUser;
    private static String proxyPassword;
    /**
     * setCaInfo treats any value above zero as on, e.g. 2 enables CA checking, while 0 or -1
     * disables it.
     */
    private static int iSwitch = 1; // 1:on, 0:off
    private static String sCaPath = "";
	private static String client_ua_clientType = "";
	private static String client_ua_clientVersion = "";
	private static String client_ua_clientOV = "";
	private static String client_ua_clientOS = "";
	private static String client_ua_terminalModel = "";
	private static String client_ua_terminalId = "";
	private static String client_ua_appid = "";
	private static String client_ua_project = "";
	private static String client_ua_language = "";
	private static String client_ua_clientProtocolVersion = "";
	private static String client_ua_timezoneOffset = "";
	
	/**
	 * Unlike most strings here this has no initializer, so getClientTimezone returns null until
	 * set.
	 */
	private static String clientTimezone;
	private static String apiVersion = "1.0";
	
    private static String oldVAppid = "";
    private static String	oldVProject = "";
    public static BaseLogger getLogger(){
    	return logger;
    }
    
    /**
     * The local logger level is applied first. Because Throwable is caught, errors as well as
     * exceptions from HttpUrlConnectProxy only get logged, and the local level stays in effect.
     */
    public static void setLoglevel(BaseLogger.LOGLEVEL level){
    	logger.setLogLevel(level);
    	try {
    		HttpUrlConnectProxy.setLogLevel(level.getLevel());
		} catch (Throwable e) {
			logger.e("TelberenClient----setLogLevel " + e.toString());
		}
    }
    
    public static void setLogger(BaseLogger newLogger){
    	logger = newLogger;
    }
    
    /**
     * Overwrites all eleven user-agent fields in one call, including with nulls if those are
     * passed.
     */
    public static void setClientUaInfo(
    		String client_ua_info_clientType,
    		String client_ua_info_Version,
    		String client_ua_info_OV,
    		String client_ua_info_OS,
    		String client_ua_info_terminalModel,
    		String client_ua_info_terminalId,
    		String client_ua_info_appid,
    		String client_ua_info_project,
    		String client_ua_info_language,
    		String client_ua_info_ProtocolVersion,
    		String client_ua_info_timezoneOffset){
    	client_ua_clientType = client_ua_info_clientType;
    	client_ua_clientVersion = client_ua_info_Version;
    	client_ua_clientOV = client_ua_info_OV;
    	client_ua_clientOS = client_ua_info_OS;
    	client_ua_terminalModel = client_ua_info_terminalModel;
    	client_ua_terminalId = client_ua_info_terminalId;
    	client_ua_appid = client_ua_info_appid;
    	client_ua_project = client_ua_info_project;
    	client_ua_language = client_ua_info_language;
    	client_ua_clientProtocolVersion = client_ua_info_ProtocolVersion;
    	client_ua_timezoneOffset = client_ua_info_timezoneOffset;
    }
    
    public static void setClient(String type, String mac){
        clientType = type;
        clientMac = mac;
    }
    
    public static void setClientPushId(String pushId){
    	clientPushId = pushId;
    }
    
    public static void setProject(String project_tmp){
        project = project_tmp;
    }
    
    public static void setClientTimezone(String tz) {
    	clientTimezone = tz;
    }
    
    public static void setProxy(String proxy_host, Integer proxy_port,
			String proxy_user, String proxy_password) {
    	proxyHost = proxy_host;
    	proxyPort = proxy_port;
    	proxyUser = proxy_user;
    	proxyPassword = proxy_password;
	}
    
    public static String getClientUaClientType(){
    	return client_ua_clientType;
    }
    
    public static String getClientUaClientVersion(){
    	return client_ua_clientVersion;
    }
    
    public static String getClientUaClientOV(){
    	return client_ua_clientOV;
    }
    
    public static String getClientUaClientOS(){
    	return client_ua_clientOS;
    }
    
    public static String getClientUaTerminalModel(){
    	return client_ua_terminalModel;
    }
    
    public static String getClientUaTerminalId(){
    	return client_ua_terminalId;
    }
    
    public static String getClientUaAppid(){
    	return client_ua_appid;
    }
    
    public static String getClientUaProject(){
    	return client_ua_project;
    }

    public static String getClientUaLanguage(){
    	return client_ua_language;
    }
    
    public static String getClientUaClientProtocolVersion(){
    	return client_ua_clientProtocolVersion;
    }
    
    public static String getClientUaTimezoneOffset(){
    	return client_ua_timezoneOffset;
    }
    
    public static String getClientType(){
    	return clientType;
    }
    
    public static String getClientMac(){
    	return clientMac;
    }

    public static String getClientPushId(){
    	return clientPushId;
    }

    public static String getProject(){
    	return project;
    }

	public static String getPrefixUri() {
		return prefixUri;
	}
	
	public static String getSaasPrefixUri() {
		return saasPrefixUri;
	}

    public static String getClientVersion(){
    	return clientVersion;
    }
    
    public static void setClientVersion(String version){
    	clientVersion = version;
    }

	public static void setPrefixUri(String prefixUri) {
		TelberenClientEnvironment.prefixUri = prefixUri;
	}
	
	public static void setSaasPrefixUri(String saasPrefixUri) {
		TelberenClientEnvironment.saasPrefixUri = saasPrefixUri;
	}

	/**
	 * The switch and path are stored before forwarding. If HttpUrlConnectProxy.setCaInfo throws,
	 * getCaSwitch and getCaPath still report the requested values.
	 */
	public static void setCaInfo(int aSwitch, String aPath) {
		iSwitch = aSwitch;
		sCaPath = aPath;
		boolean isCaEanbled = (iSwitch > 0) ? true : false;
		try {
			HttpUrlConnectProxy.setCaInfo(isCaEanbled,aPath);
		} catch (Throwable e) {
			logger.e("TelberenClient----setCaInfo " + e.toString());
		}
	}

	/**
	 * Pure forwarding; failures in HttpUrlConnectProxy are logged and the call returns normally.
	 */
	public static void cleanAll(){
		try {
			HttpUrlConnectProxy.cleanAll();
		} catch (Throwable e) {
			logger.e("TelberenClient----cleanAll " + e.toString());
		}
	} 

	/**
	 * Same forwarding and logging pattern as cleanAll.
	 */
	public static void refreshLongLives(){
		try {
			HttpUrlConnectProxy.refreshLongLives();
		} catch (Throwable e) {
			logger.e("TelberenClient----refreshLongLives " + e.toString());
		}
	}
	
	/**
	 * Stored only and returned by getOldvAppid; setOldvProject and getOldvProject work the same
	 * way.
	 */
	public static void setOldvAppid(String vAppid){
		oldVAppid = vAppid;
	}
	
	public static void setOldvProject(String vProject){
		oldVProject = vProject;
	}

	public static void setApiVersion(String apiVer){
		apiVersion = apiVer;
	}
	
	public static String getApiVersion(){
		return apiVersion;
	}

	public static int getCaSwitch() {
		return iSwitch;
	}

	public static String getCaPath() {
		return sCaPath;
	}

	public static String getClientTimezone() {
		return clientTimezone;
	}

	public static String getOldvAppid(){
		return oldVAppid;
	}
	
	public static String getOldvProject(){
		return oldVProject;
	}

	
}
