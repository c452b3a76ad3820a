/*
 * Output holder carrying a single count value in nIOCount.
 */
package com.mm.android.mobilecommon.mm.params;

public class OUT_QueryIOControl {

	public int nIOCount;
	
}
