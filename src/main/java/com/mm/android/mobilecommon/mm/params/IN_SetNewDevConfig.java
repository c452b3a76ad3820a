/*
 * Input holder carrying a channel number, a command string and an untyped payload object.
 */
package com.mm.android.mobilecommon.mm.params;

public class IN_SetNewDevConfig {

	public int nChannelID;
	public String nCommand;
	public Object nCommandObject;	
	
}
