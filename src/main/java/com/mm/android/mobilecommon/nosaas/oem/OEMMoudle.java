/*
 * Holds one process-wide set of build and deployment settings: service keys, feature switches,
 * server addresses and ports, push endpoints and P2P connection data. The settings sit behind a
 * lazily created shared instance. The constructor fills only some fields, and every other field
 * keeps Java's default until its setter runs: null for the String and P2PInfo fields, and 0 for
 * the two int ports. Since all state lives in that one object, a value written through a setter on
 * instance() is what every later getter call on instance() returns. Many switches are kept as the
 * strings "true" or "false" rather than booleans, so readers must compare text.
 */
package com.mm.android.mobilecommon.nosaas.oem;

public class OEMMoudle {

	/**
	 * Shared object handed out by instance(); it stays null until the first call to instance()
	 * creates it.
	 */
	private static OEMMoudle mInstance;

	/**
	 * The constructor is public, so new OEMMoudle() builds a separate object whose settings are
	 * never seen by callers of instance(); only instance() returns the shared one.
	 */
	public OEMMoudle() {
		mOEMString = "none";
		// Flag values in this block are stored as text, and getters such as getIsSkipCheckPirate,
		// isUmengEnable, getIsIdentifier and getEnableFlurry return that text unchanged.
		mIsSkipCheckPirate = "true";
		mFacebookID = "YOUR_FACEBOOK_APP_ID";
		mUmengEnable = "true";
		mUmengID = "YOUR_UMENG_APP_KEY";
		mUmengChannelID = "Easy4ip";
		mHuaweiID = "YOUR_HUAWEI_APP_ID";

		// Topic, identifier and default channel name get their starting text here; each has a
		// setter that replaces it outright.
		mTopic = "topic";
		mIdentifier = "DH";
		mIsIdentifier = "true";
		mDefaultChnName = "Channel";
		mEnableFlurry = "false";
		mFlurrySeed = "YOUR_FLURRY_API_KEY";
		mFakeUname = "YOUR_FAKE_USERNAME";
		mFakePwd = "YOUR_FAKE_PASSWORD_HASH";
		// Apart from isOSVersion, which is a string flag set to "false", these switches are real
		// booleans, and callers read them through the is-prefixed getters.
		mIsNeedSynchronize = false;
		enableDoorAlarm = true;
		isNeedCloudAccount = true;
		isOSVersion = "false";
		isNeedCloudStorage = true;
		isCustomVersion = false;
		// The report and trace addresses start as empty strings rather than null, but their int
		// ports are not assigned here and read 0 until setReportServerPort or
		// setTraceReportServerPort runs.
		mReportServerAddr = "";
		mTraceReportServerAddr = "";
	}

	public static OEMMoudle instance() {
		// The first call creates the object and every later call returns that same object, so
		// state set through it persists for the life of the process.
		if (mInstance == null)
			mInstance = new OEMMoudle();
		return mInstance;
	}

	private String mOEMString;
	private String mIsSkipCheckPirate;
	/**
	 * Not assigned in the constructor, so getHttpsEnable returns null until setHttpsEnable runs;
	 * like the other flags it holds a string, not a boolean.
	 */
	private String mHttpsEnable;
	private String mFacebookID;
	private String mUmengEnable;
	private String mUmengID;
	private String mUmengChannelID;
	private String mSenderID;
	private String mIdentifier;
	private String mIsIdentifier;
	private String mTopic;
	private String mDefaultChnName;
	private String mEnableFlurry;
	private String mFlurrySeed;
	/**
	 * Read and written only through getApiKey and setApiKey, and left null by the constructor.
	 */
	private String mApisSeed;
	/**
	 * The addresses and ports from here on have no constructor default, so each reads null until
	 * its setter runs; ports are kept as String values, not numbers.
	 */
	private String mUsServerAddr;
	private String mUsServerAddrPortHttp;
	private String mUsServerAddrPortHttps;
	private String mTokenSvrAddr;
	private String mTokenSvrAddrPortHttp;
	private String mTokenSvrAddrPortHttps;
	private String mThirdAccessSvrAddr;
	private String mThirdAccessSvrAddrPortHttp;
	private String mThirdAccessSvrAddrPortHttps;
	/**
	 * Null until setP2pInfo stores an object; the reference is kept as given, so changes made
	 * through the returned P2PInfo are seen by every caller of getP2pInfo.
	 */
	private P2PInfo mP2pInfo;
	private String mPrivacyPolicy;

	private String mDeviceServerAddrPort;
	private String mDeviceServerAddr;

	private String mDusServerAddrPort;
	private String mDusServerAddr;
	private String mMSSDataCenterAddrPort;
	private String mMSSDataCenterAddr;
	private String mTSLBAddrPort;
	private String mTSLBAddr;
	private String mShareWebServerPort;
	private String mShareWebServer;

	private String mClientId;
	// 非本地域名
	private String mIOSPushRedirectServer;
	private String mIOSPushRedirectPort;
	private String mIOSPushServerAddressMain;
	private String mIOSPushServerPortMain;
	// 本地域名
	private String mIOSPushServerAddr;
	private String mIOSPushServerPort;

	private String mAuthServerAddress;
	private String mAuthServerPort;

	private String mPushServerAddress;
	private String mPushServerPort;
	private String mPushServerAddressMain;
	private String mPushServerPortMain;

	/**
	 * Exposed through getFakeUsername and getFakePasswd; the constructor's text stays until
	 * setFakeUsername or setFakePasswd replaces it.
	 */
	private String mFakeUname;
	private String mFakePwd;
	private String mAndroidPushServer;
	private String mAndroidPushPort;
	private String mIOSPushServer;
	private String mIOSPushPort;
	private boolean mIsNeedSynchronize;
	private boolean enableDoorAlarm;
	private boolean isNeedCloudAccount;
	private String isOSVersion;
	private boolean isNeedCloudStorage;
	private boolean isCustomVersion;
	private String mReportServerAddr;
	/**
	 * Unlike the other ports, which are strings, this port and the trace port are ints and read 0
	 * until set.
	 */
	private int mReportServerPort;
	private String mTraceReportServerAddr;
	private int mTraceReportServerPort;
	/**
	 * Assigned only in the constructor and never by any setter, so getHuaweiID always returns the
	 * constructor's value.
	 */
	private String mHuaweiID;

	public String getTopic() {
		return mTopic;
	}

	public void setTopic(String topic) {
		this.mTopic = topic;
	}

	public String getOemString() {
		return mOEMString;
	}

	public void setOemString(String oem) {
		this.mOEMString = oem;
	}

	public String getIsSkipCheckPirate() {
		return mIsSkipCheckPirate;
	}

	public void setIsSkipCheckPirate(String pirate) {
		this.mIsSkipCheckPirate = pirate;
	}

	public String getIsIdentifier() {
		return mIsIdentifier;
	}

	public void setIsIdentifier(String identifier) {
		this.mIsIdentifier = identifier;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String identifier) {
		this.mIdentifier = identifier;
	}

	public String getDefaultChnName() {
		return mDefaultChnName;
	}

	public void setDefaultChnName(String defaultChnName) {
		this.mDefaultChnName = defaultChnName;
	}

	public String getFacebookID() {
		return mFacebookID;
	}

	/**
	 * Despite the is- prefix this returns the stored string, for example "true" after
	 * construction, so callers must compare text rather than test a boolean.
	 */
	public String isUmengEnable() {
		return mUmengEnable;
	}

	public void setUmengEnable(String enable) {
		mUmengEnable = enable;
	}

	public String getUmengID() {
		return mUmengID;
	}

	public void setUmengID(String id) {
		mUmengID = id;
	}

	public void setFacebookID(String id) {
		mFacebookID = id;
	}

	public String getSenderID() {
		return mSenderID;
	}

	public void setSenderID(String sender) {
		mSenderID = sender;
	}

	/**
	 * Reads mApisSeed, which nothing sets except setApiKey, so the result is null before that
	 * call.
	 */
	public String getApiKey() {
		return mApisSeed;
	}

	public void setApiKey(String apiKey) {
		mApisSeed = apiKey;
	}

	public String getEnableFlurry() {
		return mEnableFlurry;
	}

	public void setEnableFlurry(String enableFlurry) {
		mEnableFlurry = enableFlurry;
	}

	/**
	 * Reads mFlurrySeed, which the constructor fills and setFlurryKey overwrites.
	 */
	public String getFlurryKey() {
		return mFlurrySeed;
	}

	public void setFlurryKey(String seed) {
		mFlurrySeed = seed;
	}

	/**
	 * Stores the argument as given with no parsing or check; the address and port setters that
	 * follow behave the same way, so a port value is never range-checked here.
	 */
	public void setHttpsEnable(String httpsEnable) {
		mHttpsEnable = httpsEnable;
	}

	public String getHttpsEnable() {
		return mHttpsEnable;
	}

	public String getUsServerAddr() {
		return mUsServerAddr;
	}

	public void setUsServerAddr(String addr) {
		mUsServerAddr = addr;
	}

	public void setUsServerAddrPortHttp(String port) {
		mUsServerAddrPortHttp = port;
	}

	public String getUsServerAddrPortHttp() {
		return mUsServerAddrPortHttp;
	}

	public void setUsServerAddrPortHttps(String port) {
		mUsServerAddrPortHttps = port;
	}

	public String getUsServerAddrPortHttps() {
		return mUsServerAddrPortHttps;
	}
	
	public void setTokenSvrAddr(String addr) {
		mTokenSvrAddr = addr;
	}

	public String getTokenSvrAddr() {
		return mTokenSvrAddr;
	}
	
	public void setTokenSvrAddrPortHttp(String port) {
		mTokenSvrAddrPortHttp = port;
	}
	public String getTokenSvrAddrPortHttp() {
		return mTokenSvrAddrPortHttp;
	}
	
	public void setTokenSvrAddrPortHttps(String port) {
		mTokenSvrAddrPortHttps = port;
	}
	public String getTokenSvrAddrPortHttps() {
		return mTokenSvrAddrPortHttps;
	}
	
	public void setThirdAccessSvrAddr(String addr) {
		mThirdAccessSvrAddr = addr;
	}

	public String getThirdAccessSvrAddr() {
		return mThirdAccessSvrAddr;
	}
	
	public void setThirdAccessSvrAddrPortHttp(String port) {
		mThirdAccessSvrAddrPortHttp = port;
	}
	public String getThirdAccessSvrAddrPortHttp() {
		return mThirdAccessSvrAddrPortHttp;
	}
	
	public void setThirdAccessSvrAddrPortHttps(String port) {
		mThirdAccessSvrAddrPortHttps = port;
	}
	public String getThirdAccessSvrAddrPortHttps() {
		return mThirdAccessSvrAddrPortHttps;
	}

	public String getDeviceServerAddr() {
		return mDeviceServerAddr;
	}

	/**
	 * The parameter shares the field's name, so this. is needed to write the field; several later
	 * setters follow the same pattern.
	 */
	public void setDeviceServerAddr(String mDeviceServerAddr) {
		this.mDeviceServerAddr = mDeviceServerAddr;
	}

	public void setDeviceServerAddrPort(String port) {
		mDeviceServerAddrPort = port;
	}

	public String getDeviceServerAddrPort() {
		return mDeviceServerAddrPort;
	}

	public String getDusServerAddr() {
		return mDusServerAddr;
	}

	public void setDusServerAddr(String mDusServerAddr) {
		this.mDusServerAddr = mDusServerAddr;
	}

	public void setDusServerAddrPort(String port) {
		mDusServerAddrPort = port;
	}

	public String getDusServerAddrPort() {
		return mDusServerAddrPort;
	}

	public void setMSSDataCenterAddr(String addr) {
		mMSSDataCenterAddr = addr;
	}

	public String getMSSDataCenterAddr() {
		return mMSSDataCenterAddr;
	}

	public void setMSSDataCenterAddrPort(String port) {
		mMSSDataCenterAddrPort = port;
	}

	public String getMSSDataCenterAddrPort() {
		return mMSSDataCenterAddrPort;
	}

	public void setTSLBAddr(String addr) {
		mTSLBAddr = addr;
	}

	public String getTSLBAddr() {
		return mTSLBAddr;
	}

	public void setTSLBAddrPort(String port) {
		mTSLBAddrPort = port;
	}

	public String getTSLBAddrPort() {
		return mTSLBAddrPort;
	}

	public void setShareWebServer(String name) {
		mShareWebServer = name;
	}

	public String getShareWebServer() {
		return mShareWebServer;
	}

	public void setShareWebServerPort(String serverPort) {
		mShareWebServerPort = serverPort;
	}

	public String getShareWebServerPort() {
		return mShareWebServerPort;
	}

	/**
	 * Returns null until setP2pInfo runs, because the constructor creates no P2PInfo.
	 */
	public P2PInfo getP2pInfo() {
		return mP2pInfo;
	}

	public void setP2pInfo(P2PInfo p2pInfo) {
		// Replaces the whole P2PInfo reference, and the old object is no longer returned by
		// getP2pInfo.
		mP2pInfo = p2pInfo;
	}

	public String getPrivacyPolicy() {
		return mPrivacyPolicy;
	}

	public void setPrivacyPolicy(String url) {
		mPrivacyPolicy = url;
	}

	public String getUmengChannelID() {
		return mUmengChannelID;
	}

	public void setUmengChannelID(String channelID) {
		mUmengChannelID = channelID;
	}

	public String getClientId() {
		return mClientId;
	}

	public void setClientId(String mClientId) {
		this.mClientId = mClientId;
	}

	public String getIOSPushRedirectServer() {
		return mIOSPushRedirectServer;
	}

	public void setIOSPushRedirectServer(String mIOSPushRedirectServer) {
		this.mIOSPushRedirectServer = mIOSPushRedirectServer;
	}

	public String getIOSPushRedirectPort() {
		return mIOSPushRedirectPort;
	}

	public void setIOSPushRedirectPort(String mIOSPushRedirectPort) {
		this.mIOSPushRedirectPort = mIOSPushRedirectPort;
	}

	public String getIOSPushServerAddressMain() {
		return mIOSPushServerAddressMain;
	}

	public void setIOSPushServerAddressMain(String mIOSPushServerAddressMain) {
		this.mIOSPushServerAddressMain = mIOSPushServerAddressMain;
	}

	public String getIOSPushServerPortMain() {
		return mIOSPushServerPortMain;
	}

	public void setIOSPushServerPortMain(String mIOSPushServerPortMain) {
		this.mIOSPushServerPortMain = mIOSPushServerPortMain;
	}

	public String getIOSPushServerAddr() {
		return mIOSPushServerAddr;
	}

	public void setIOSPushServerAddr(String mIOSPushServerAddr) {
		this.mIOSPushServerAddr = mIOSPushServerAddr;
	}

	public String getIOSPushServerPort() {
		return mIOSPushServerPort;
	}

	public void setIOSPushServerPort(String mIOSPushServerPort) {
		this.mIOSPushServerPort = mIOSPushServerPort;
	}

	public String getAuthServerAddress() {
		return mAuthServerAddress;
	}

	public void setAuthServerAddress(String mAuthServerAddress) {
		this.mAuthServerAddress = mAuthServerAddress;
	}

	public String getAuthServerPort() {
		return mAuthServerPort;
	}

	public void setAuthServerPort(String mAuthServerPort) {
		this.mAuthServerPort = mAuthServerPort;
	}

	public String getPushServerAddress() {
		return mPushServerAddress;
	}

	public void setPushServerAddress(String mPushServerAddress) {
		this.mPushServerAddress = mPushServerAddress;
	}

	public String getPushServerPort() {
		return mPushServerPort;
	}

	public void setPushServerPort(String mPushServerPort) {
		this.mPushServerPort = mPushServerPort;
	}

	public String getPushServerAddressMain() {
		return mPushServerAddressMain;
	}

	public void setPushServerAddressMain(String mPushServerAddressMain) {
		this.mPushServerAddressMain = mPushServerAddressMain;
	}

	public String getPushServerPortMain() {
		return mPushServerPortMain;
	}

	public void setPushServerPortMain(String mPushServerPortMain) {
		this.mPushServerPortMain = mPushServerPortMain;
	}

	/**
	 * Returns mFakePwd, which starts with the constructor's text.
	 */
	public String getFakePasswd() {
		return mFakePwd;
	}

	public void setFakePasswd(String fakePwd) {
		mFakePwd = fakePwd;
	}

	public String getFakeUsername() {
		return mFakeUname;
	}

	public void setFakeUsername(String fakeUname) {
		mFakeUname = fakeUname;
	}

	public String getAndroidPushServer() {
		return mAndroidPushServer;
	}

	public void setAndroidPushServer(String androidPushServer) {
		mAndroidPushServer = androidPushServer;
	}

	public String getAndroidPushPort() {
		return mAndroidPushPort;
	}

	public void setAndroidPushPort(String androidPushPort) {
		mAndroidPushPort = androidPushPort;
	}

	public String getIOSPushServer() {
		return mIOSPushServer;
	}

	public void setIOSPushServer(String mIOSPushServer) {
		this.mIOSPushServer = mIOSPushServer;
	}

	public String getIOSPushPort() {
		return mIOSPushPort;
	}

	public void setIOSPushPort(String mIOSPushPort) {
		this.mIOSPushPort = mIOSPushPort;
	}

	/**
	 * Starts false from the constructor.
	 */
	public boolean isNeedSynchronize() {
		return mIsNeedSynchronize;
	}

	public void setNeedSynchronize(boolean mIsNeedSynchronize) {
		this.mIsNeedSynchronize = mIsNeedSynchronize;
	}

	/**
	 * Starts true from the constructor.
	 */
	public boolean isEnableDoorAlarm() {
		return enableDoorAlarm;
	}

	public void setEnableDoorAlarm(boolean enableDoorAlarm) {
		this.enableDoorAlarm = enableDoorAlarm;
	}

	/**
	 * Starts true from the constructor, and so does isNeedCloudStorage.
	 */
	public boolean isNeedCloudAccount() {
		return isNeedCloudAccount;
	}

	public void setNeedCloudAccount(boolean isNeedCloudAccount) {
		this.isNeedCloudAccount = isNeedCloudAccount;
	}

	/**
	 * A string flag rather than a boolean; it reads "false" until setIsOSVersion changes it.
	 */
	public String getIsOSVersion() {
		return isOSVersion;
	}

	public void setIsOSVersion(String isOSVersion) {
		this.isOSVersion = isOSVersion;
	}

	public boolean isNeedCloudStorage() {
		return isNeedCloudStorage;
	}

	public void setNeedCloudStorage(boolean isNeedCloudStorage) {
		this.isNeedCloudStorage = isNeedCloudStorage;
	}

	/**
	 * Starts false from the constructor.
	 */
	public boolean isCustomVersion() {
		return isCustomVersion;
	}

	public void setCustomVersion(boolean isCustomVersion) {
		this.isCustomVersion = isCustomVersion;
	}

	public String getReportServerAddr() {
		return mReportServerAddr;
	}

	public void setReportServerAddr(String addr) {
		mReportServerAddr = addr;
	}

	/**
	 * Returns 0 until setReportServerPort runs, while getReportServerAddr returns an empty string
	 * at that point.
	 */
	public int getReportServerPort() {
		return mReportServerPort;
	}

	public void setReportServerPort(int port) {
		mReportServerPort = port;
	}

	public String getTraceReportServerAddr() {
		return mTraceReportServerAddr;
	}

	public void setTraceReportServerAddr(String traceAddr) {
		mTraceReportServerAddr = traceAddr;
	}

	/**
	 * Returns 0 until setTraceReportServerPort runs, while getTraceReportServerAddr returns an
	 * empty string at that point.
	 */
	public int getTraceReportServerPort() {
		return mTraceReportServerPort;
	}

	public void setTraceReportServerPort(int port) {
		mTraceReportServerPort = port;
	}

	public String getHuaweiID() {
		return mHuaweiID;
	}
}
