/*
 * Keeps the state of one play window: its index, the camera it currently plays, a table of caller
 * attributes, a set of flags and a progress value. The flags are independent booleans written
 * through setters, and the class does not keep them in step, so playing and pause can both be true
 * unless callers prevent it. The attribute table lives as long as the object, and the only method
 * that adds to it is putExtandAttributes.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.Hashtable;

/**
 * What a play window holds: its index, the camera it plays, the attributes the application
 * attached to it (device id, channel, request id...) and its play state flags.
 */
public class WindowChannelInfo {
    public int winIndex;
    public Camera cameraParam;
    /**
     * Hashtable rejects null keys, which is why the getter returns null for a null key instead of
     * calling get. The table itself is synchronized per call.
     */
    private final Hashtable<String, Object> extandAttributes = new Hashtable<String, Object>();

    private boolean openAudio;
    private boolean needOpenAudio;
    private boolean openPtz;
    private boolean openFishEye;
    private boolean openSitPosition;
    /**
     * The only flag that starts true: a new window allows electronic zoom until told otherwise,
     * and every other flag starts false.
     */
    private boolean electronZoom = true;
    private boolean recording;
    private boolean talking;
    private boolean played;
    private boolean playing;
    private boolean pause;
    private boolean resumeFlag;
    /**
     * Progress exactly as the caller set it; the class neither reads nor bounds it.
     */
    private long currentProgress;

    /**
     * The camera may be null here and can be swapped later with setCameraParam. The index has no
     * setter.
     */
    public WindowChannelInfo(int winIndex, Camera camera) {
        this.winIndex = winIndex;
        this.cameraParam = camera;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }

    public void setCameraParam(Camera camera) {
        this.cameraParam = camera;
    }

    public Object getExtandAttributeValue(String key) {
        return key == null ? null : extandAttributes.get(key);
    }

    /**
     * Merges into the existing table: keys already present are overwritten and the others are
     * kept, and a null argument is ignored. With {deviceId=A} held, putting {deviceId=B,
     * channel=1} leaves {deviceId=B, channel=1}.
     */
    public void putExtandAttributes(Hashtable<String, Object> attributes) {
        if (attributes != null) {
            extandAttributes.putAll(attributes);
        }
    }

    /**
     * Returns the live table, not a copy, so a caller's changes show in this window.
     */
    public Hashtable<String, Object> getExtandAttributes() {
        return extandAttributes;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public boolean isNeedOpenAudio() {
        return needOpenAudio;
    }

    public void setNeedOpenAudio(boolean needOpenAudio) {
        this.needOpenAudio = needOpenAudio;
    }

    public boolean isOpenPtz() {
        return openPtz;
    }

    public void setOpenPtz(boolean openPtz) {
        this.openPtz = openPtz;
    }

    public boolean isOpenFishEye() {
        return openFishEye;
    }

    public void setOpenFishEye(boolean openFishEye) {
        this.openFishEye = openFishEye;
    }

    public boolean isOpenSitPosition() {
        return openSitPosition;
    }

    public void setOpenSitPosition(boolean openSitPosition) {
        this.openSitPosition = openSitPosition;
    }

    public boolean isElectronZoom() {
        return electronZoom;
    }

    public void setElectronZoom(boolean electronZoom) {
        this.electronZoom = electronZoom;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isResumeFlag() {
        return resumeFlag;
    }

    public void setResumeFlag(boolean resumeFlag) {
        this.resumeFlag = resumeFlag;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }
}
