/*
 * Parameter bundle for stopping a talk: call id bytes, disconnect and VTO flags, and a target id;
 * toString prints the bytes element by element.
 */
package com.mm.android.mobilecommon.mm.params;

import java.util.Arrays;

public class IN_StopTalkParam {
    public byte[] mCallId;
    public boolean mIsDisConnect;
    public boolean mIsVTO;
    public String mTargetID;
    
    
    @Override
    public String toString() {
        return "IN_StopTalkParam [mCallId=" + Arrays.toString(mCallId) + ", mIsDisConnect=" + mIsDisConnect
                + ", mIsVTO=" + mIsVTO + ", mTargetID=" + mTargetID + "]";
    }
    
    
}
