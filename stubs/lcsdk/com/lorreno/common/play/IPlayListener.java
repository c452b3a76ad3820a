// Stand-in for the vendor player's callback interface (com.lorreno.common.play.IPlayListener);
// every callback carries the context string of the stream it concerns.
package com.lorreno.common.play;

public interface IPlayListener {
    void onFrameLost(String customContext);

    void onIPFrameTimeOver(String customContext, long timeInterval);

    void onPlayerResult(String customContext, String msg, int code);

    void onStreamLogInfo(String customContext, String stat);

    void onProgressStatus(String customContext, String progressStatus);

    void onReceiveData(String customContext, int dataType);

    void onConnectInfoConfig(String customContext, String remoteIp, int remotePort, int pnpErrorCode, String params);

    void onPlayerTime(String customContext, long timeStamp);

    void onPlayerTimeAndStamp(String customContext, long pts, long dts);

    void onAudioTimeAndStamp(String customContext, long pts, long dts);

    void onStreamCallback(String customContext, byte[] frame, int length);

    void onFileTime(String customContext, long totalTime, long passedTime);

    void onIVSInfo(String customContext, byte[] jpgData, long jpegOffset, long jpgSize, long picId);

    void onPlayBegan(String customContext);

    void onBadFile(String customContext);

    void onRecordStop(String customContext, int reason);

    void onPlayFinished(String customContext);

    void onNetworkDisconnected(String customContext);

    void onResolutionChanged(String customContext, int width, int height);
}
