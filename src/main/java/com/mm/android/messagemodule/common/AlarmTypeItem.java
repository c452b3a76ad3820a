/*
 * Holds one alarm type as a display name paired with a string value, through plain getters and
 * setters.
 */
package com.mm.android.messagemodule.common;

public class AlarmTypeItem {
	private String name;
	private String value;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
