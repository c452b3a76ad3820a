// Stand-in for the vendor SDK's talk callback interface (com.lorreno.common.talk.TalkerListener).
package com.lorreno.common.talk;

public interface TalkerListener {
    void onAudioReceive(byte[] audioData, int length, int encodeType, int videoFrameNo, int timeStamp);

    void onAudioRecord(byte[] audioData, int length, int encodeType, int videoFrameNo, int timeStamp);

    void onConnectInfoConfig(String mtsUrl, int mediaPort, int port, String ip);

    void onProgressStatus(String status);

    boolean onRealAudioInfo(int realSampleRate, int realSampleDepth);

    void onStreamLogInfo(String log);

    void onTalkPlayReady();

    void onTalkResult(String error, int type);
}
