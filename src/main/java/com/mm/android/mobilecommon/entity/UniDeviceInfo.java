/*
 * Describes one device as mutable fields plus enum and constant vocabularies for its catalog,
 * type, state, speech, sharing and abilities. Ability checks go from the enum overload of
 * hasAbility, through the enum's name(), to a substring search of the text stored by setAbility.
 * getEncryptState is derived from encryptMode. setUuid writes the uuid field inherited from
 * DataInfo. Weather, temperature and region start with placeholder text, so they are never null
 * until a caller sets them to null.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class UniDeviceInfo extends DataInfo {
	private String snCode;
	private String name;
	private DeviceType type;
	private String brand;
	private DeviceState state;
	
	private boolean canUpgrade;
	/**
	 * Exposed through isShareFrom and setShareFrom, whose names differ from the field's.
	 */
	private boolean beShareFrom;
	
	private String mAbility;
	private int shareState;
	private SpeechState speechState;
	private String temperature = "N/A";
	private String dayWeather = "--";
	private String nightWeather = "--";
	/**
	 * The default text means "unknown location" and is shown until setRegion replaces it.
	 */
	private String region = "未知位置";
	private int encryptMode;  //0明文 1密文
	private boolean isMultiDevice;
	
	private DeviceCatalog catalog;
	
	private String pano;//全景功能
	
	private String rtspAuthUserName;
	private String rtspAuthPassword;
	
	private int devPlatform;
	
	private String mode;

	public enum AbilitysSwitch{
		smartLocate,
		smartTrack,
		localRecord,
		regularCruise,
		motionDetect,
		headerDetect;
	}
	
	public enum DeviceCatalog {
		UNKNOWN,
		NVR,
		DVR,
		HCVR,
		IPC,
		SD,//球机
		IHG,
		ARC;
	}
	
	/**
	 * Each constant is a distinct single bit, so they can be combined with OR, for example Shared
	 * | Owner = 0x5.
	 */
	public static class ShareState{
		public static final int Shared = 0x1;
		public static final int Authoritied = 0x2;
		public static final int Owner = 0x4;
	}
	
	/**
	 * Eight distinct single-bit flags from 0x1 to 0x80; together they fill the low byte, so all of
	 * them OR-ed gives 0xFF.
	 */
	public static class Function{
		public static final int videoMonitor = 0x1;//视频监控/实时预览
		public static final int configure = 0x2;//配置
		public static final int alarmMsg = 0x4;//报警消息
		public static final int videoRecord = 0x8;//录像管理
		public static final int realtime = 0x10;
		public static final int localVideoRecord = 0x20;
		public static final int cloudRecordManage = 0x40;
		public static final int seniorConfigure = 0x80;
	}
	
	public enum SpeechState{
		Unknown,
		Open,
		Close
	}
	
	public enum Abilitys{
		/**
		 * 支持无网络功能
		 */
		WLAN,
		/**
		 * 声音报警
		 */
		AlarmPIR,
		/**
		 * 移动侦测
		 */
		AlarmMD,
		/**
		 * 语音对讲
		 */
		AudioTalk,
		/**
		 * VVP2P云对讲功能
		 */
		VVP2P,
		/**
		 * DHP2P云对讲功能
		 */
		DHP2P,
		/**
		 * 云台控制
		 */
		PTZ,
		/**
		 * 数据加解密
		 */
		HSEncrypt,
		/**
		 * 云存储
		 */
		CloudStorage,
		/**
		 * 告警联动
		 */
		AGW,
		/**
		 * 联动呼吸灯
		 */
		BreathingLight,
		/**
		 * 根据文件名回放
		 */
		PlaybackByFilename,
		/**
		 * 支持本地存储
		 */
		LocalStorage,
		/**
		 * 支持注册码
		 */
		RegCode,
		/**
		 * 支持遥控控制
		 */
		RemoteControl,
		/**
		 * 全景开关
		 */
		Panorama,
		/**
		 * 是否支持对各个通道单独控制
		 */
		RD,
		/**
		 * 智能灯光, 声光报警 包括 夜视能力
		 */
		SLAlarm,
		/**
		 * 彩色抓图
		 */
		CK,
		/**
		 * 不支持音频编码
		 */
		AudioEncodeOff,
		/**
		 * 移动侦测互斥
		 */
		MDS,
		/**
		 * 移动侦测与AGW
		 */
		MDW,
		/**
		 * 人体感应
		 */
		HeaderDetect,
		/**
		 * 支持设备热点
		 */
		SR,
		AGWDisarm,
		CollectionPoint,
		TimedCruise,//定时巡航
		SmartTrack,//智能跟随
		SmartLocate,//守候归位
		LocalRecord,//设备本地录像
		XUpgrade,//设备升级
		Auth,//鉴权
		NumberStat,//客流统计
		UnsupportLiveShare; //不支持直播分享
	}
	
	/**
	 * A separate type from UniChannelInfo.ShareToState despite the identical constants, so values
	 * of one cannot be assigned to the other without converting.
	 */
	public enum ShareToState{
		Both,
		Shared,
		Authoritied,
		Owner,
		}
	
	/**
	 * Each constant carries a code string, returned by getDeviceTypeStr. The code sometimes
	 * differs from the constant name, as with AD2 and SmokeAlarmDetector.
	 */
	public enum DeviceType{
		@Deprecated
		CameraAlarm(""),
		UNKNOWN(""),
		//IPC消费
		IPC(""), 
		IPC_KW12W(""),
		IPC_HFW(""), 
		IPC_HDW(""),
		IPC_TC1(""),
		IPC_TK1(""),
		IPC_TC3(""),
		IPC_TK3(""),
		CE_TC5S(""),
		IPDOME(""), 
		NVR(""),
		DVR(""), 
		HDVR(""), 
		BOX(""),
		SWITCH(""),
		JACK(""),
		INFRARED_SENSOR(""),
		MOVE_SENSOR(""),
		HCVR(""),  
		G1(""),
		WP2("WP2"),
		WP3("WP3"),
		WM1("WM1"),
		WD1("WD1"),
		WR1("WR1"),
		WE1("WE1"),
		/**
		 * One constant can stand for several codes; this string holds three, separated by commas.
		 */
		LOCK("K4S,K1,K6"),
		WL1("WL1"),
		WS1("WS1"),
		//智能中控设备
		WT1("WT1"),
		K5("K5"),
		TP7("TP7"),
		/* 烟雾报警组合盒 */
		SAK923("HY-SA-K923-E1"),
		/* 燃气泄漏阻断组合盒 */
		GASK9A("DH-HY-GAS-K9A-E1"),
		/* 入侵报警组合盒 */
		SAM1000("HY-SAM-1000-E1"),
		/* 其他 */
		DEFENCE("defence"),//安防
		CURTAINSENSOR("curtainsensor"),//幕帘传感
		ALARMBELL("alarmbell"),//报警铃
		MAGNETOMER("magnetomer"),//门磁
		MOBILESENSOR("mobilesensor"),//红外移动传感
		URGENCYBUTTON("urgencybutton"),//紧急按钮
		SMARTLOCK("smartlock"),//智能锁
		WATERDETECTOR("waterdetector"),//水浸传感
		SMOKEDETECTOR("smokedetector"),//烟雾传感
		SmokeAlarmDetector("fPSmokingSensor"),//烟雾传感
		CombustibleGasDetector("fPCH4Sensor"),//可燃气体传感
		DB10("DB10"),
		WM2("WM2"),
		AD2("LC-AD2");
		/**
		 * The initializer runs first and is then overwritten by the constructor on every constant.
		 */
		private String mDeviceTypeStr = "";
		private DeviceType(String deviceTypeStr){
			mDeviceTypeStr = deviceTypeStr;
		}
		
		public String getDeviceTypeStr(){
			return mDeviceTypeStr;
		}
	}
	
	public enum Share{
		ShareUserName,
		ShareUserNcikName,
		ShareFunctions,
		ShareUserIcon,
		ShareTime,
	}
	
	public enum DeviceState{
		Online,
		Offline,
		Upgrade;
	}

	public String getSnCode() {
		return snCode;
	}

	public void setSnCode(String snCode) {
		this.snCode = snCode;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public DeviceState getState() {
		return state;
	}

	public void setState(DeviceState state) {
		this.state = state;
	}

	public boolean isCanUpgrade() {
		return canUpgrade;
	}

	public void setCanUpgrade(boolean canUpgrade) {
		this.canUpgrade = canUpgrade;
	}

	public boolean isShareFrom() {
		return beShareFrom;
	}

	public void setShareFrom(boolean beShareFrom) {
		this.beShareFrom = beShareFrom;
	}
	
	public void setAbility (String ability) {
		this.mAbility = ability;
	}
	
	/**
	 * Delegates with the enum's name, so it inherits the substring matching. For example, an
	 * ability string listing only AGWDisarm still makes hasAbility(Abilitys.AGW) true. A null enum
	 * throws NullPointerException from name().
	 */
	public boolean hasAbility(Abilitys ability) {
		return hasAbility(ability.name());
	}
	
	/**
	 * Returns false for a null or empty ability string. Otherwise it returns true if the text
	 * contains the argument anywhere.
	 */
	public boolean hasAbility(String ability) {
		if (TextUtils.isEmpty(mAbility)) {
			return false;
		}
		return mAbility.contains(ability);
	}

	public int getShareState() {
		return shareState;
	}

	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	public SpeechState getSpeechState() {
		return speechState;
	}

	public void setSpeechState(SpeechState speechState) {
		this.speechState = speechState;
	}
	
	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getDayWeather() {
		return dayWeather;
	}

	public void setDayWeather(String dayWeather) {
		this.dayWeather = dayWeather;
	}

	public String getNightWeather() {
		return nightWeather;
	}

	public void setNightWeather(String nightWeather) {
		this.nightWeather = nightWeather;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(int encryptMode) {
		this.encryptMode = encryptMode;
	}

	public boolean isMultiDevice() {
		return isMultiDevice;
	}

	public void setMultiDevice(boolean isMultiDevice) {
		this.isMultiDevice = isMultiDevice;
	}

	public DeviceCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(DeviceCatalog catalog) {
		this.catalog = catalog;
	}

	public String getPano() {
		return pano;
	}

	public void setPano(String pano) {
		this.pano = pano;
	}

	public String getRTSPAuthUserName() {
		return rtspAuthUserName;
	}

	public void setRTSPAuthUserName(String rtspAuthUserName) {
		this.rtspAuthUserName = rtspAuthUserName;
	}

	public String getRTSPAuthPassword() {
		return rtspAuthPassword;
	}

	public void setRTSPAuthPassword(String rtspAuthPassword) {
		this.rtspAuthPassword = rtspAuthPassword;
	}

	public int getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(int devPlatform) {
		this.devPlatform = devPlatform;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * Only the exact value 1 counts as encrypted; 0 or any other number, such as 2, gives false.
	 */
	public boolean getEncryptState()
	{
		return encryptMode == 1;
	}
	
	/**
	 * Assigns the uuid field inherited from DataInfo; this class adds no matching getter.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	

}
