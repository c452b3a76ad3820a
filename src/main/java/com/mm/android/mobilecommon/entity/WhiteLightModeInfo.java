/*
 * Carries the outcome of a light-mode operation: a success flag, whether it concerns the search
 * light, and the mode string. The constructor sets all three and setters can change them later.
 */
package com.mm.android.mobilecommon.entity;

public class WhiteLightModeInfo extends DataInfo {
	/**
	 * The fields are package-private, so code in the same package can change them without the
	 * setters.
	 */
	boolean result;
	boolean isSearchLight;
	String lightMode;
	/**
	 * The argument order is isSearchLight first, then result, which is not the order the fields
	 * are declared in.
	 */
	public WhiteLightModeInfo(boolean isSearchLight, boolean result,
			String lightMode) {
		super();
		this.isSearchLight = isSearchLight;
		this.result = result;
		this.lightMode = lightMode;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getLightMode() {
		return lightMode;
	}
	public void setLightMode(String lightMode) {
		this.lightMode = lightMode;
	}
	public boolean isSearchLight() {
		return isSearchLight;
	}
	public void setSearchLight(boolean isSearchLight) {
		this.isSearchLight = isSearchLight;
	}
	
}
