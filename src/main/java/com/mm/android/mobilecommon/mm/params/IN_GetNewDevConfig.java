/*
 * Plain input holder carrying a channel number and a command string.
 */
package com.mm.android.mobilecommon.mm.params;

public class IN_GetNewDevConfig {

    public int nChannelID;
    public String nStrCommand;
    
}
