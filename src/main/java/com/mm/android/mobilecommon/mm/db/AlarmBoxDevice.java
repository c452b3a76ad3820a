/*
 * Device subtype for an alarm box that adds an enable flag, a query-result flag, the current scene
 * code and a list of AlarmPart children. Its port defaults to "0": the constructor sets it, and
 * getPort falls back to "0" whenever the base value is null.
 */
package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmBoxDevice extends Device implements Serializable {
	
	private boolean bEnable;
	private boolean isQueryResult;
	private int  emCurrentScene;//0 全系统，1 布防，2 留守，3 全撤防
	/**
	 * Starts as an empty list, so getChildDevices returns non-null unless setChildDevices is given
	 * null; the getter hands out the live list.
	 */
	private ArrayList<AlarmPart> childDevices = new ArrayList<AlarmPart>();
	
	public AlarmBoxDevice() {				//初始化时，port默认为0
		super();
		setPort("0");
	}

	public boolean isQueryResult() {
		return isQueryResult;
	}

	public void setQueryResult(boolean isQueryResult) {
		this.isQueryResult = isQueryResult;
	}

	public boolean isbEnable() {
		return bEnable;
	}

	public void setbEnable(boolean bEnable) {
		this.bEnable = bEnable;
	}

	public int getEmCurrentScene() {
		return emCurrentScene;
	}

	public void setEmCurrentScene(int emCurrentScene) {
		this.emCurrentScene = emCurrentScene;
	}

	
	

	@Override
	public String getPort() {
		return super.getPort() != null ? super.getPort() : "0";
	}

	public ArrayList<AlarmPart> getChildDevices() {
		return childDevices;
	}

	public void setChildDevices(ArrayList<AlarmPart> childDevices) {
		this.childDevices = childDevices;
	}
	
}
