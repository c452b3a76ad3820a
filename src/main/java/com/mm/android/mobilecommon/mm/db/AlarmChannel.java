package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * One alarm-output channel of a device, a row of the alarmchannel table (id, did, num, name,
 * state). mode is not stored; screens use it to tell alarm-box and alarm-light outputs apart.
 */
public class AlarmChannel implements Serializable {

	private int id;
	private int did;
	private int num;
	private String name;
	private int state;
	private String mode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
