/*
 * Callback base class that a caller subclasses and passes to LCOpenSDK_Talk.setListener. Every
 * handler except onRealAudioInfo is empty; onRealAudioInfo logs and returns false.
 */
package com.lorreno.opensdk;

import com.lorreno.common.log.Logger;

public class LCOpenSDK_TalkerListener {
    public void onAudioReceive(byte[] audioData, int length, int encodeType, int videoFrameNo, int timeStamp) {
    }

    public void onAudioRecord(byte[] audioData, int length, int encodeType, int videoFrameNo, int timeStamp) {
    }

    public void onProgressStatus(String status) {

    }

    /**
     * false is the same answer LCOpenSDK_Talk returns when no listener is set at all.
     */
    public boolean onRealAudioInfo(int realSampleRate, int realSampleDepth) {
        Logger.d("LCOpenSDK_TalkerListener", "onRealAudioInfo realSampleRate=" + realSampleRate +
                " realSampleDepth=" + realSampleDepth + " ret=false \n");
        return false;
    }

    public void onStreamLogInfo(String log) {
    }

    public void onTalkPlayReady() {
    }

    public void onTalkResult(String error, int type) {

    }
}
