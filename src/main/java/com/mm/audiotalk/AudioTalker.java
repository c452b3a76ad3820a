/*
 * Wraps a native talk session behind IAudioTalker. The constructor serializes the target to JSON
 * and gets a handle from NativeAudioTalker, and each later call passes that handle to the matching
 * native function. A handle of 0 means either creation returned 0 or destroy has run. In that case
 * every method except destroy returns 0 or does nothing, without calling native code. Callers
 * create the object, use the talk, sampling, sound and transfer calls, then call destroy.
 */
package com.mm.audiotalk;

import android.util.Log;

import com.mm.audiotalk.target.ITalkTarget;

public class AudioTalker
implements IAudioTalker {
    private ITalkTarget target;
    /**
     * Native session id, with 0 meaning no session; each method checks it before calling native
     * code.
     */
    private long talkHandle;

    public AudioTalker(ITalkTarget talkTarget) {
        this.target = talkTarget;
        this.talkHandle = NativeAudioTalker.createAudioTalker(this.target.toJsonString());
        Log.d("RTSPTalker", "target = " + this.target.getClass().getSimpleName());
    }

    @Override
    public int setListener(Object listener) {
        // A zero handle yields 0 without calling native code; otherwise the native return value is
        // passed through unchanged.
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.setListener(this.talkHandle, listener);
    }

    @Override
    public int startTalk() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.startTalk(this.talkHandle);
    }

    @Override
    public int stopTalk() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.stopTalk(this.talkHandle);
    }

    @Override
    public int stopSound() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.stopSound(this.talkHandle);
    }

    @Override
    public int playSound() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.playSound(this.talkHandle);
    }

    @Override
    public int startSampleAudio() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.startSampleAudio(this.talkHandle);
    }

    @Override
    public int stopSampleAudio() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.stopSampleAudio(this.talkHandle);
    }

    @Override
    public int requestOtherSideToStopRecord() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.requestOtherSideToStopRecord(this.talkHandle);
    }

    @Override
    public int requestOtherSideToStartRecord() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        return NativeAudioTalker.requestOtherSideToStartRecord(this.talkHandle);
    }

    @Override
    public int startTransferAudio() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        // The native result is not used, so once a session exists this reports 1 whatever happened
        // natively; stopTransferAudio does the same.
        NativeAudioTalker.startTransferAudio(this.talkHandle);
        return 1;
    }

    @Override
    public int stopTransferAudio() {
        if (this.talkHandle == 0L) {
            return 0;
        }
        NativeAudioTalker.stopTransferAudio(this.talkHandle);
        return 1;
    }

    @Override
    public void destroy() {
        // Calls native code even when the handle is already 0, then clears it so later calls stop
        // at their zero checks.
        NativeAudioTalker.destroyAudioTalker(this.talkHandle);
        this.talkHandle = 0L;
    }

    @Override
    public void setSEnhanceMode(int mode) {
        if (this.talkHandle == 0L) {
            return;
        }
        // The native call takes the mode first, then the handle.
        NativeAudioTalker.setSEnhanceMode(mode, this.talkHandle);
    }
}
