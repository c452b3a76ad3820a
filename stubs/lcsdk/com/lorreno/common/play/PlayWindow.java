// Stand-in for the vendor player window (com.lorreno.common.play.PlayWindow): one surface and one
// player of the JNI class PlayManager (whose native library is the stand-in of
// stubs/native/CommonSDK.c). A play call creates the player from the stream description (JSON)
// and starts it; the player reports to the listener set here.
package com.lorreno.common.play;

import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

public class PlayWindow {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final SurfaceView mSurfaceView;
    private final PlayManager mPlayer = new PlayManager();
    private final long mId = NEXT_ID.getAndIncrement();
    private int mWidth;
    private int mHeight;

    public PlayWindow(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        mPlayer.setSurfaceView(surfaceView);
    }

    /** Identifies this window, e.g. as the key of its REST tasks. */
    public long getHandle() {
        return mId;
    }

    public View getSurfaceView() {
        return mSurfaceView;
    }

    public void setListener(IPlayListener listener) {
        mPlayer.setPlayerListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        mSurfaceView.setOnTouchListener(listener);
    }

    public void setWindowSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth > 0 ? mWidth : mSurfaceView.getWidth();
    }

    public int getHeight() {
        return mHeight > 0 ? mHeight : mSurfaceView.getHeight();
    }

    public void showPlayRander() {
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    public void hidePlayRander() {
        mSurfaceView.setVisibility(View.INVISIBLE);
    }

    /** 0 when the stream started, -1 otherwise. */
    public int play(String json) {
        mPlayer.createPlayer(json);
        return mPlayer.play() == PlayManager.OK ? 0 : -1;
    }

    public void playAsync(String json) {
        mPlayer.createPlayer(json);
        mPlayer.playAsync();
    }

    public void playBroAsync(String json) {
        mPlayer.createBroPlayer(json);
        mPlayer.playBroAsync();
    }

    public void stopBroAsync() { mPlayer.stopBroAsync(); }
    public int stop() { return mPlayer.stop(); }
    public void stopAsync() { mPlayer.stopAsync(); }
    public void stopAsync(boolean preCache) { mPlayer.stopAsync(preCache); }
    public void preparePlay() { mPlayer.preparePlay(); }
    public void pause() { mPlayer.pause(); }
    public void pauseAsync() { mPlayer.pauseAsync(); }
    public void resume() { mPlayer.resume(); }
    public void resumeAsync() { mPlayer.resume(); }
    public void seek(long seconds) { mPlayer.seek(seconds); }
    public void seekAsync(long seconds) { mPlayer.seekAsync(seconds); }
    public void playNextFrame() { mPlayer.playNextFrame(); }
    public void playContinuousFrame() { mPlayer.playContinuousFrame(); }
    public void setPlaySpeed(float speed) { mPlayer.setPlaySpeed(speed); }
    public float getPlaySpeed() { return mPlayer.getPlaySpeed(); }
    public int getPlayerStatus() { return mPlayer.getPlayerStatus(); }
    public boolean isStreamPlayed() { return mPlayer.isStreamPlayed(); }
    public int playAudio() { return mPlayer.playAudio(); }
    public int stopAudio() { return mPlayer.stopAudio(); }
    public int getAudioChannelNum() { return mPlayer.getAudioChannelNum(); }
    public int snapPic(String path) { return mPlayer.snapPic(path); }

    public int startRecord(String path, int type, long preAlarm) {
        return mPlayer.startRecord(path, type, preAlarm);
    }

    public int startRecordVideoOnly(String path, int type, long preAlarm) {
        return mPlayer.startRecordVideoOnly(path, type, preAlarm);
    }

    public int stopRecord() { return mPlayer.stopRecord(); }
    public boolean isRecording() { return mPlayer.isRecording(); }
    public boolean isOptHandleOK(String key) { return mPlayer.isOptHandleOK(key); }
    public void setKey(String key) { mPlayer.setKey(key); }
    public void setDecodeEngine(int engine) { mPlayer.setDecodeEngine(engine); }
    public void setStreamCallback(int mode) { mPlayer.setStreamCallback(mode); }
    public void setPlaySDKLog(int level) { mPlayer.setPlaySDKLog(level); }
    public boolean setSEnhanceMode(int mode) { return mPlayer.setSEnhanceMode(mode); }
    public int setRealPlayPolicy(int mode, int fluency, int delay) { return mPlayer.setRealPlayPolicy(mode, fluency, delay); }
    public boolean switchPlayer(boolean mute, boolean sharpen) { return mPlayer.switchPlayer(mute, sharpen); }
    public boolean getPlayAndLoginHandle(long[] play, long[] login) { return mPlayer.getPlayAndLoginHandle(play, login); }
    public void setCleanScreenColor(int r, int g, int b, int a) { mPlayer.setCleanScreenColor(r, g, b, a); }
    public boolean setViewProportion(int width, int height) { return mPlayer.setViewProportion(width, height); }

    /** Seconds the player waits for network data. */
    public void setNetworkParameter(int seconds) {
        mPlayer.setNetWaitTime(seconds);
    }

    // ---- zoom and translation ----
    public void onEZoomBegin() { mPlayer.doEZoomBegin(); }
    public void onEZooming(float scale) { mPlayer.doEZooming(scale); }
    public void onEZoomEnd() { mPlayer.doEZoomEnd(); }
    public float getScale() { return mPlayer.getScale(); }
    public void setIdentity() { mPlayer.setIdentity(); }
    public boolean onTranslateBegin() { return mPlayer.doTranslateBegin(); }
    public void onTranslating(float x, float y) { mPlayer.doTranslating(x, y); }
    public boolean onTranslateEnd() { return mPlayer.doTranslateEnd(); }
    public float getTranslateX() { return mPlayer.getTranslateX(); }
    public float getTranslateY() { return mPlayer.getTranslateY(); }

    // ---- fisheye ----
    public boolean enableFishEye() { return mPlayer.enableFishEye(); }
    public void disableFishEye() { mPlayer.disableFishEye(); }
    public boolean startFishEye(float x, float y) { return mPlayer.startFishEye(x, y); }
    public void doingFishEye(float x, float y) { mPlayer.doingFishEye(x, y); }
    public boolean endFisEye() { return mPlayer.endFisEye(); }
    public boolean isFishEyeStream() { return mPlayer.isFishEyeStream(); }
    public boolean fishEyeSetOptInfo(int type, int value) { return mPlayer.fishEyeSetOptInfo(type, value); }

    public boolean fishEyeGetOptInfo(int x, int y, int width, int height, int[][] px, int[][] py) {
        return mPlayer.fishEyeGetOptInfo(x, y, width, height, px, py);
    }

    public boolean fishEyeCheckPointPosition(int x, int y, int maxExpendLen) { return mPlayer.fishEyeCheckPointPosition(x, y, maxExpendLen); }
    public boolean fishEyeExtend(int x, int y, int len, int[][] point) { return mPlayer.fishEyeExtend(x, y, len, point); }
    public boolean fishEyeMove(int x, int y, int len, int[][] point) { return mPlayer.fishEyeMove(x, y, len, point); }
    public boolean fishEyeDragPic(int x, int y, int moveX, int moveY, int[][] px) { return mPlayer.fishEyeDragPic(x, y, moveX, moveY, px); }
    public boolean fishEyeRotate(int x, int y, int[][] point) { return mPlayer.fishEyeRotate(x, y, point); }

    /** Stops the stream and releases the player. */
    public void uninit() {
        mPlayer.stop();
        mPlayer.destroyObject();
    }
}
