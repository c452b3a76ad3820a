/*
 * Output holder carrying only an error code in nErrorCode.
 */
package com.mm.android.mobilecommon.mm.params;

public class OUT_SetNewDevConfig {

	public int    nErrorCode;	
}
