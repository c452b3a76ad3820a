/*
 * Input holder carrying a single right name, an array of rights and a user name.
 */
package com.mm.android.mobilecommon.mm.params;

public class IN_QueryRights {

	public String right;
	public String[] rights;
	public String nUserName;
	
}
