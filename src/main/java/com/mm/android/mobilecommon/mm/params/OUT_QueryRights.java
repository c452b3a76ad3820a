/*
 * Output holder carrying an error code and whether the right is held.
 */
package com.mm.android.mobilecommon.mm.params;

public class OUT_QueryRights {
	public int nErrorCode;
	public boolean nHasRight;
}
