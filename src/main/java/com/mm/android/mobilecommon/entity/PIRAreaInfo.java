/*
 * Adds to DataInfo a result code, a radius and a SparseBooleanArray of per-zone selected flags.
 */
package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

public class PIRAreaInfo extends DataInfo {
	int result;

	/**
	 * 红外触发半径
	 */
	int radius;

	/**
	 * 红外分区选中情况
	 */
	SparseBooleanArray boolArray;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller also change this object.
	 */
	public SparseBooleanArray getBoolArray() {
		return boolArray;
	}

	public void setBoolArray(SparseBooleanArray boolArray) {
		this.boolArray = boolArray;
	}

}
