package com.android.dahua.dhplaycomponent.audiotalk;

import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

/**
 * A voice talk of the play component: talk, device sound and audio sampling.
 */
public interface IAudioTalker {
    int setListener(LCOpenSDK_TalkerListener listener);

    int startTalk();

    void stopTalk();

    int stopSound();

    int playSound();

    int startSampleAudio();

    int stopSampleAudio();

    void destroy();

    long getRecvAudioCallBack();

    boolean isOptHandleOK(String message);
}
