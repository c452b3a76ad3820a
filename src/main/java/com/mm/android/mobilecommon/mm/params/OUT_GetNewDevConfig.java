/*
 * Output holder carrying an error code plus an untyped result object.
 */
package com.mm.android.mobilecommon.mm.params;

public class OUT_GetNewDevConfig {

	public int nErrorCode;
	public Object outData;
	
}
