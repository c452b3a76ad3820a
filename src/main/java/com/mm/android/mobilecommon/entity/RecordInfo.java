/*
 * Describes one recording on top of DataInfo: where it is stored (RecordType), its source device
 * and channel, time span, thumbnail and cloud URLs, size, encryption mode, platform and
 * credentials. All members are set and read through accessors that neither check nor derive
 * values. The nested RecordEventType enum ties each event category to a fixed description string,
 * which getDescription returns.
 */
package com.mm.android.mobilecommon.entity;

/**
 * 录制信息基类
 */
public class RecordInfo extends DataInfo {
	/** 录像类型 设备本地 私有云 公有云 */
	private RecordType type;
	/** 录像文件名称 */
	private String fileName;
	/** 录像开始时间 */
	private long startTime;
	/** 录像结束时间 */
	private long endTime;
	/** 录像缩略图URL */
	private String backgroudThumbUrl;

	/** 录像存放路径 */
	private String recordPath;
	/** 设备SN码 */
	private String deviceSnCode;
	/** 通道号 */
	private String channelIndex;
	/**
	 * Raw string kept apart from eventType; the two have separate setters and nothing keeps them
	 * matching, so they can disagree.
	 */
	private String recordEventType;
	/** 录像事件类型 */
	private RecordEventType eventType;
	/** 云录像Url */
	private String cloudUrl;
	/** IHGsn */
	private String ihgSN;

	private long id;

	/** 录像大小 */
	private long size;
	/** 录像加密模式 */
	private int encryptMode;
	/** 区域 */
	public String region;
	/** 码流类型 */
	public String streamType;
	/** 设备平台 */
	private int devPlatform;

	/**
	 * Stored and returned exactly as given; no other member here reads or changes it.
	 */
	private String username;
	private String password;

	/** 父设备通道唯一标示 */
	private String chnlUuid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public RecordType getType() {
		return type;
	}

	public void setType(RecordType type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getBackgroudThumbUrl() {
		return backgroudThumbUrl;
	}

	public void setBackgroudThumbUrl(String backgroudThumbUrl) {
		this.backgroudThumbUrl = backgroudThumbUrl;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public String getDeviceSnCode() {
		return deviceSnCode;
	}

	public void setDeviceSnCode(String deviceSnCode) {
		this.deviceSnCode = deviceSnCode;
	}

	public String getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(String channelIndex) {
		this.channelIndex = channelIndex;
	}

	public RecordEventType getEventType() {
		return eventType;
	}

	public void setEventType(RecordEventType eventType) {
		this.eventType = eventType;
	}

	public String getCloudUrl() {
		return cloudUrl;
	}

	public void setCloudUrl(String cloudUrl) {
		this.cloudUrl = cloudUrl;
	}

	public String getIhgSN() {
		return ihgSN;
	}

	public void setIhgSN(String ihgSN) {
		this.ihgSN = ihgSN;
	}
    
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

	public int getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(int encryptMode) {
		this.encryptMode = encryptMode;
	}

	/**
	 * region and streamType are also public fields, so direct writes skip setRegion and
	 * setStreamType while reaching the same value.
	 */
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public int getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(int devPlatform) {
		this.devPlatform = devPlatform;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecordEventType() {
		return recordEventType;
	}

	public void setRecordEventType(String recordEventType) {
		this.recordEventType = recordEventType;
	}

	/** 录像类型 */
	public enum RecordType {
		/** 设备本地 */
		DeviceLocal,
		/** 私有云 */
		PrivateCloud,
		/** 公有云 */
		PublicCloud
	}

	/** 录像事件类型 */
	public enum RecordEventType {
		/** 设备全部录像事件 */
		DeviceAll("All"),
		/** 设备手动录像 */
		DeviceManual("Manual"),
		/** 设备事件录像 */
		DeviceEvent("Event"),
		/** 人形检测录像 */
		DeviceHeaderDetect("HeaderDetect"),

		/** 云定时或手动录像 */
		CloudManual("1"),
		/** 云录像消息 */
		CloudVideoMsg("2"),
		/** 云报警录像 */
		CloudAlarmMsg("1000"),

		/** 云人形检测录像 */
		CloudHeaderDetect("1001"),

		/** 云定时录像 */
		CloudTimeRecord("2000"),
		/** NiceDay */
		CloudNiceDay(""),

		/**
		 * Lowercase "all" differs from the "All" of DeviceAll: equals tells the two apart,
		 * equalsIgnoreCase would not.
		 */
		SaasDeviceAll("all"),
		/**设备移动侦测录像**/
		DeviceDetect("videomotion"),
		/** 设备普通录像 **/
		DeviceNormal("normal"),
		/** 设备人形录像 **/
		DeviceHuman("human"),
		/**
		 * These three and CloudNiceDay all have an empty description, so a search by description
		 * cannot single out one of the four; compare the constants themselves instead.
		 */
		All(""), Manual(""), Event("");

		/**
		 * Set only by the constructor and never changed, so each constant keeps its declared
		 * string.
		 */
		private String description;

		/**
		 * Enum constructors are implicitly private; each constant above passes its string here
		 * once, when the enum class is initialized.
		 */
		private RecordEventType(String description) {
			this.description = description;
		}

		/**
		 * Returns the string from the declaration, e.g. CloudAlarmMsg gives "1000" and
		 * DeviceDetect gives "videomotion".
		 */
		public String getDescription() {
			return description;
		}
	}
}
