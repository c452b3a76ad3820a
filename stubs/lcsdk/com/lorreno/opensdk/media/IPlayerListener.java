// Stand-in for the vendor SDK's per-window player callbacks (com.lorreno.opensdk.media), each
// tagged with the window index.
package com.lorreno.opensdk.media;

public interface IPlayerListener {
    void onReceiveData(int id, int recvDataSize);

    void onPlayerTime(int id, long currentTime);

    void onPlayerTimeAndStamp(int id, String cursor, long time, long currentTime);

    void onAudioTimeAndStamp(int id, String cursor, long time, long currentTime);

    void onPlayFinished(int id);

    void onPlayBegan(int id);

    void onPlayerResult(int id, String jsonResult, int code);

    void onBadFile(int id);

    void onResolutionChanged(int id, int width, int height);

    void onFrameLost(int forwardType);

    void onStreamLogInfo(int id, String jsonDataInfo);

    void onProgressStatus(int id, String progressStatus);

    void onFileTime(int id, long startTime, long endTime);

    void onStreamCallback(int id, byte[] data, int len);

    void onRecordStop(int id, int errorCode);

    void onIVSInfo(int id, String info, byte[] data, long width, long height, long timestamp);

    void onNetworkDisconnected(int id);
}
