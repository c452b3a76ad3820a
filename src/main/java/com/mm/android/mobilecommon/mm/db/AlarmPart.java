/*
 * Serializable record for one part attached to an alarm box, such as a zone or a peripheral,
 * together with the alarmpart table and column names and the wireless device type codes. The class
 * holds state only: each accessor reads or writes one field without checks. It never touches a
 * database, so the COL_ names serve whatever code maps rows to fields.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class AlarmPart implements Serializable {
	public final static String TABLE_NAME = "alarmpart";
	public static String COL_ID = "id";												//部件ID
	public static String COL_CHANNELID = "channelID";									//部件channelID对于外设报警箱，默认为0
	public static String COL_NAME = "name";											//部件名称
	public static String COL_ENABLE = "enable";										//部件配置信息，默认为false，是否启用
	public static String COL_PARTTYPE = "partType";									//部件类型,防区或防区周边
	public static String COL_ASS_DEVICE_SN = "assDeviceSn";							//部件关联周边SN
	public static String COL_ASS_CHANNEL_ID = "assChannelID";							//部件关联周边通道
	public static String COL_ALARMBOXSN = "alarmboxsn";									//部件所属设备sn
	public static String COL_TYPE = "type";
	public static String COL_SN = "sn";
	public static String COL_MODE_STATE = "modeState";								//保存当前状态 0x0001(已配置)，0x0002(已启动)
	public static String COL_MODE_CAP = "modeCap";									//保存通道信息,无线，有线，直流电，断电告警等信息
	/**
	 * Key names for capability sets; none of them is a field of this record.
	 */
	public static String DEFAULTCAP = "alarmboxCap";									//报警主机的能力集
	public static String CAMERACAP = "cameraCap";									//IPC的能力集
	public static String USBCAP = "usbCap";

 	/**
 	 * Codes 0 to 14 for wireless device kinds, with 0 as unknown. They are plain ints, so nothing
 	 * here limits type or partType to them.
 	 */
 	public final static int  NET_WIRELESS_DEVICE_TYPE_UNKNOWN                     = 0;  //未知设备
 	public final static int  NET_WIRELESS_DEVICE_TYPE_KEYBOARD                    = 1;  //键盘
 	public final static int  NET_WIRELESS_DEVICE_TYPE_DEFENCE                     = 2;  //防区模块
 	public final static int  NET_WIRELESS_DEVICE_TYPE_REMOTECONTROL               = 3;  //遥控器
 	public final static int  NET_WIRELESS_DEVICE_TYPE_MAGNETOMER                  = 4;  //红外幕帘/门磁
 	public final static int  NET_WIRELESS_DEVICE_TYPE_ALARMBELL                   = 5;  //声光警号
 	public final static int  NET_WIRELESS_DEVICE_TYPE_CURTAIN_SENSOR              = 6;  //三技术红外幕帘
 	public final static int  NET_WIRELESS_DEVICE_TYPE_URGENCY_BUTTON              = 7;  //紧急按钮
 	public final static int  NET_WIRELESS_DEVICE_TYPE_SMARTLOCK                   = 8;  //智能门锁
 	public final static int  NET_WIRELESS_DEVICE_TYPE_LOCAL_AREA                  = 9;  //无线防区
 	public final static int  NET_WIRELESS_DEVICE_TYPE_SMOKE_DETECTOR              = 10; //烟雾探测器
 	public final static int  NET_WIRELESS_DEVICE_TYPE_FLOOD_DETECTOR              = 11; //水浸探测器
 	public final static int  NET_WIRELESS_DEVICE_TYPE_TRIPLE_TECH_PIR_DETECTOR    = 12; //红外探测器
 	public final static int  NET_WIRELESS_DEVICE_TYPE_WIRELESS_REPEATER           = 13;	 //无线中继器
 	public final static int  NET_WIRELESS_DEVICE_TYPE_MOBILE_SENSOR               = 14;	 //移动探测器

	/**
	 * Kept at 1 so serialized instances still read back after compatible edits; changing it makes
	 * older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * state is declared below; as a boolean it is false until setState is called.
	 */
	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * Fields mirror the COL_ names above (channelID to COL_CHANNELID, alarmboxsn to
	 * COL_ALARMBOXSN, and so on); state and powerState have no column name among the constants.
	 */
	private int id;
	
	private String alarmboxsn;
	
	private int channelID;
	
	private String snName;
	
	private String name;
	
	private boolean enable;
	
	private int type;
	
	private boolean state;	//0:无效；1：有效（不可配置）

	private int partType;
	
	private String assDeviceSn;				//关联的IPC的设备id或者防区模块的sn
	
	/**
	 * Exposed through getAssDeviceChannelId and setAssDeviceChannelId, while the column constant
	 * spells it assChannelID.
	 */
	private int assChannelId;				//关联IPC的通道或关联防区模块上的通道
	
	private boolean  powerState;			//是否支持供电：0 支持，1 不支持
	
	/**
	 * Values as listed on COL_MODE_STATE; stored and returned as given, with no range check.
	 */
	private int modeState;
	
	/**
	 * Channel capability text as described on COL_MODE_CAP; this class does not parse it.
	 */
	private String modeCap;
	
	public boolean getPowerState() {
		return powerState;
	}

	public void setPowerState(boolean powerState) {
		this.powerState = powerState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSnName() {
		return snName;
	}

	public void setSnName(String snName) {
		this.snName = snName;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlarmboxsn() {
		return alarmboxsn;
	}

	public void setAlarmboxsn(String alarmboxsn) {
		this.alarmboxsn = alarmboxsn;
	}

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public int getPartType() {
		return partType;
	}

	public void setPartType(int partType) {
		this.partType = partType;
	}

	public String getAssDeviceSn() {
		return assDeviceSn;
	}

	public void setAssDeviceSn(String assDeviceSn) {
		this.assDeviceSn = assDeviceSn;
	}

	public int getAssDeviceChannelId() {
		return assChannelId;
	}

	public void setAssDeviceChannelId(int assChannelId) {
		this.assChannelId = assChannelId;
	}

	public int getModeState() {
		return modeState;
	}
	
	public String getModeCap() {
		return modeCap;
	}

	public void setModeCap(String modeCap) {
		this.modeCap = modeCap;
	}

	public void setModeState(int modeState) {
		this.modeState = modeState;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


}
