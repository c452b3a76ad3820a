/*
 * Holds the array that a device config read fills in.
 */
package com.mm.android.mobilecommon.login;

public class OUT_GetDevConfig {
	public Object[] outData;
}
