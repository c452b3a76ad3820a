/*
 * Serializable record of one alarm message, together with the table name and the column names used
 * to store it. It holds only state: two constructors, getters and setters, and a toString for
 * logging.
 */
package com.mm.db;

import java.io.Serializable;

public class Messages implements Serializable{

	/**
	 * Some column keys differ from their field names; for example, COL_DSN is "sn" while the field
	 * is deviceSN. The constant, not the field name, is the column key.
	 */
	public static final String TAB_NAME = "messages";
	public static final String COL_ID = "id";
	public static final String COL_UID = "uid";
	public static final String COL_DSN = "sn";
	public static final String COL_DEVICENAME = "devicename";
	public static final String COL_CHANNELNUM = "channelnum";
	public static final String COL_ALARMTYPE = "alarmtype";
	public static final String COL_ALARMTIME = "alarmtime";
	public static final String COL_CHECKED = "checked";
	public static final String COL_ALARMENABLE = "alarmenable";
	/**
	 * The means, areano and zoneno columns belong to fields that the nine-argument constructor
	 * does not set. Those fields stay null or 0 until their setters run.
	 */
	public static final String COL_MEANS= "means";
	public static final String COL_AREANO= "areano";
	public static final String COL_ZONENO= "zoneno";

	private int id;
	private String deviceSN;
	private String deviceName;
	private String uid;
	private int channelNum;
	private String alarmType;
	private String alarmTime;
    private boolean checked;
    private boolean alarmEnable;
    private String means;
    private int areaNo;
    private int zoneNo;

	/**
	 * Leaves the strings null, the ints 0 and the booleans false, to be filled through the
	 * setters.
	 */
	public Messages(){
	}

	/**
	 * Sets every field except means, areaNo and zoneNo. The super() call here runs the Object
	 * constructor.
	 */
	public Messages(int id, String deviceSN, String deviceName, String uid, int channelNum, String alarmType, String alarmTime,boolean checked,boolean alarmEnable) {
		super();
		this.id = id;
		this.deviceSN = deviceSN;
		this.deviceName = deviceName;
		this.uid = uid;
		this.channelNum = channelNum;
		this.alarmType = alarmType;
		this.alarmTime = alarmTime;
		this.checked=checked;
		this.alarmEnable=alarmEnable;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	/**
	 * This boolean getter uses a get prefix, while alarmEnable uses an is prefix, so code that
	 * finds accessors by name must expect both forms.
	 */
	public boolean getChecked(){
		return checked;
	}

	public void setChecked(boolean checked){
		this.checked = checked;
	}

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public int getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }

    /**
     * Leaves out means, areaNo and zoneNo, so those values don't appear in its output.
     */
    @Override
    public String toString() {
        return "Messages [id=" + id + ", deviceSN=" + deviceSN + ", deviceName=" + deviceName + ", uid=" + uid
                + ", channelNum=" + channelNum + ", alarmType=" + alarmType + ", alarmTime=" + alarmTime
                + ", checked=" + checked + ", alarmEnable=" + alarmEnable + "]";
    }
}
