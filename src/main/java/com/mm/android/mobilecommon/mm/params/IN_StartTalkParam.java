/*
 * Mutable parameter bundle for starting a talk: call-state callback, logged-in device, index,
 * target id, call id bytes and several mode flags.
 */
package com.mm.android.mobilecommon.mm.params;

import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Arrays;

public class IN_StartTalkParam {
    public CB_fVTPCallStateCallBack mCallStateCallBack;
    public Device mLoginDevice;
    public int mIndex;
    public boolean mIsVTO;
    public String mTargetID;
    public boolean mTalkWithChannel;
    public boolean mTalkWithDevice = false;
    public byte[] mCallID;

    @Override
    public String toString() {
        return "IN_StartTalkParam [mCallStateCallBack=" + mCallStateCallBack + ", mLoginDevice=" + mLoginDevice
                + ", mIndex=" + mIndex + ", mIsVTO=" + mIsVTO + ", mTargetID=" + mTargetID + ", mTalkWithChannel="
                + mTalkWithChannel + ", mCallID=" + Arrays.toString(mCallID) + "]";
    }
    
    
}
