/*
 * Plain mutable holder for a device serial and two integer coordinates, panoX and panoY, which
 * start at 0 and are stored without range checks.
 */
package com.mm.android.mobilecommon.entity;

public class PanoPtzReqParams {
    private String deviceSn;
    private int panoX;
    private int panoY;

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public int getPanoX() {
		return panoX;
	}

	public void setPanoX(int panoX) {
		this.panoX = panoX;
	}

	public int getPanoY() {
		return panoY;
	}

	public void setPanoY(int panoY) {
		this.panoY = panoY;
	}

}
