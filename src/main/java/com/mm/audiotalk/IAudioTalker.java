package com.mm.audiotalk;

/**
 * A voice talk with a device: talk (send the microphone), sound (play what the device sends),
 * sampling and transfer of audio, and the remote recording requests.
 */
public interface IAudioTalker {
    int setListener(Object listener);

    int startTalk();

    int stopTalk();

    int stopSound();

    int playSound();

    int startSampleAudio();

    int stopSampleAudio();

    int requestOtherSideToStopRecord();

    int requestOtherSideToStartRecord();

    int startTransferAudio();

    int stopTransferAudio();

    void destroy();

    void setSEnhanceMode(int mode);
}
