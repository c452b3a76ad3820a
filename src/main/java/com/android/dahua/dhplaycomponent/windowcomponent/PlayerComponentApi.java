/*
 * Turns calls made by window index into calls on the LCOpenSDK_PlayWindow that the
 * PlayWindowManager holds for that index. Most methods look the player up once and then forward
 * the call. Float getters fall back to 0, or to 1 for the scale, when the lookup finds nothing.
 * Camera setup, page and split changes, whole-page actions, audio shutdown and listener settings
 * go to the manager instead, which keeps the players and their play info. The class itself stores
 * nothing but the manager reference.
 */
package com.android.dahua.dhplaycomponent.windowcomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

/**
 * Player side of a play window: each window index has the LCOpenSDK player of its cell, kept by
 * the PlayWindowManager with the camera (JSON) it plays. Calls on an index without a player do
 * nothing and return -1 / false.
 */
public class PlayerComponentApi {
    private final PlayWindowManager mManager;

    public PlayerComponentApi(PlayWindowManager manager) {
        mManager = manager;
    }

    /**
     * The single lookup point for the per-window methods. Nothing is cached, so each call asks the
     * manager afresh and sees players added or removed since the last call.
     */
    private LCOpenSDK_PlayWindow player(int winIndex) {
        return mManager.getPlayer(winIndex);
    }

    public void setWindowListener(IWindowCall listener) {
        mManager.setListener(listener);
    }

    public void setLogEnable(boolean enable) {
        mManager.setLogEnable(enable);
    }

    /** Seconds the players wait for the network before reporting a timeout. */
    public void setNetworkParameter(int seconds) {
        mManager.setNetWaitTime(seconds);
    }

    public void setCloseUserFunction(boolean closeUserFunction) {
        mManager.setOpenCloseUserFunction(closeUserFunction);
    }

    // ---- cameras ----

    public boolean addCamera(int winIndex, LCOpenSDK_PlayWindow player, String cameraJson) {
        // The index is written onto the player before the manager registers it, so the player
        // already carries its window index when createPlayer runs. The result is the manager's
        // success flag.
        player.setIndex(winIndex);
        return mManager.createPlayer(winIndex, player, cameraJson);
    }

    /**
     * Hands the manager a second camera JSON for the window, with no player object. switcherPlayer
     * later calls switchPlayBrother for the same index.
     */
    public void addBrotherCamera(int winIndex, String cameraJson) {
        mManager.addBrotherCamera(winIndex, cameraJson);
    }

    /**
     * Same order as addCamera, index first and registration second, but the manager's result is
     * not returned.
     */
    public void replaceCamera(int winIndex, LCOpenSDK_PlayWindow player, String cameraJson) {
        player.setIndex(winIndex);
        mManager.replacePlayer(winIndex, player, cameraJson);
    }

    public void removeCamera(int winIndex) {
        mManager.destroyPlayer(winIndex);
    }

    public boolean isCameraExist(int winIndex) {
        return mManager.isPlayerExist(winIndex);
    }

    /** Stops every player and empties every cell. */
    public void clearCameras() {
        // Walks indexes from 0 up to the manager's total cell count minus one, so with 16 cells it
        // checks 0 to 15. Each index that has a player is stopped first, and destroyAllPlayer then
        // runs once after the loop.
        for (int i = 0; i < mManager.getTotalCellNumber(); i++) {
            LCOpenSDK_PlayWindow p = player(i);
            if (p != null) {
                mManager.stopPlay(i, p);
            }
        }
        mManager.destroyAllPlayer();
    }

    /** Starts and stops the streams of the pages a page change leaves and enters. */
    public void onChangePage(int newPageIndex, int oldPageIndex, int changeType) {
        mManager.onChangePage(newPageIndex, oldPageIndex, changeType);
    }

    /** Starts the streams of the page a split change shows and stops those it no longer shows. */
    public void onChangeSplit(int newSplitNum, int newPageIndex, int oldSplitNum, int oldPageIndex) {
        mManager.onChangeSplit(newSplitNum, newPageIndex, oldSplitNum, oldPageIndex);
    }

    public void notifyWinConflictDeal(int position, LCOpenSDK_PlayWindow player) {
        mManager.notifyWinConflictDeal(position, player);
    }

    // ---- play control ----

    public int play(int winIndex) {
        // Starts the stream with the play info the manager holds for this index. The 0 result only
        // means a player was found, not that the stream came up.
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p == null) {
            return -1;
        }
        mManager.startPlay(p, mManager.getPlayInfo(winIndex));
        // The listener is optional: with none set the start still happens, and only the
        // start-request notice is skipped.
        if (mManager.getListener() != null) {
            mManager.getListener().onStreamStartRequest(winIndex);
        }
        return 0;
    }

    public void playAsync(int winIndex) {
        // Delegates to play and drops its -1 or 0 result, so an index without a player is silently
        // ignored.
        play(winIndex);
    }

    public int stop(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p == null) {
            return -1;
        }
        // Stopping goes through the manager with both index and player, whereas pause and resume
        // call the player directly.
        mManager.stopPlay(winIndex, p);
        return 0;
    }

    public void stopAsync(int winIndex) {
        // Delegates to stop and drops its result.
        stop(winIndex);
    }

    public void pause(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.pause();
        }
    }

    /**
     * Unlike playAsync and stopAsync, which just call play and stop, this and resumeAsync call the
     * player's own async methods.
     */
    public void pauseAsync(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.pauseAsync();
        }
    }

    public int resume(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p == null) {
            return -1;
        }
        p.resume();
        return 0;
    }

    public void resumeAsync(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.resumeAsync();
        }
    }

    public int seek(int winIndex, long seconds) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p == null) {
            return -1;
        }
        p.seek(seconds);
        return 0;
    }

    public void seekAsync(int winIndex, long seconds) {
        // Unlike seek, this goes through the manager by index and checks for no player here, so
        // the manager decides what happens for an index without one.
        mManager.seekByTime(winIndex, seconds);
    }

    /** Record files are played one after the other; appending is not offered by the player. */
    public int appendRecFile(int winIndex, String recFile) {
        return -1;
    }

    /**
     * Whole-page actions are left to the manager, which holds every window's player.
     */
    public void playCurPageAsync() {
        mManager.playCurPageAsync();
    }

    public void stopCurPageAsync() {
        mManager.stopCurPageAsync();
    }

    public void pauseCurPageAsync() {
        mManager.pauseCurPageAsync();
    }

    public void resumeCurPageAsync() {
        mManager.resumeCurPageAsync();
    }

    public void playNextFrame(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.playNextFrame();
        }
    }

    public void playContinuousFrame(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.playContinuousFrame();
        }
    }

    public void setPlaySpeed(int winIndex, float speed) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.setPlaySpeed(speed);
        }
    }

    public float getPlaySpeed(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        // Returns 0 with no player, which cannot be told apart from a speed of 0 reported by the
        // player itself.
        return p == null ? 0 : p.getPlaySpeed();
    }

    public int getPlayerStatus(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.getPlayerStatus();
    }

    public boolean isStreamPlayed(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.isStreamPlayed();
    }

    /** The player reports its time through onPlayerTime; it keeps no current time to ask for. */
    public long getCurTime(int winIndex) {
        return -1;
    }

    // ---- audio ----

    public int playAudio(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.playAudio();
    }

    public int stopAudio(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.stopAudio();
    }

    /**
     * Left to the manager, which holds the players of all windows rather than one index.
     */
    public void closeAllAudio() {
        mManager.closeAllAudio();
    }

    /** Audio track choice is not offered by the player. */
    public boolean chooseAudio(int winIndex, int audioChannel, boolean enable) {
        return false;
    }

    public int getAudioChannelNum(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.getAudioChannelNum();
    }

    // ---- snapshot / record ----

    public int snapShot(int winIndex, String path) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.snapShot(path);
    }

    public int startRecord(int winIndex, String path, int recordType) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.startRecord(path, recordType, Long.MAX_VALUE);
    }

    public int stopRecord(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.stopRecord();
    }

    public boolean isRecording(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.isRecording();
    }

    // ---- view ----

    public void translate(int winIndex, float x, float y) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.doTranslate(x, y);
        }
    }

    public float getTranslateX(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? 0 : p.getTranslateX();
    }

    public float getTranslateY(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? 0 : p.getTranslateY();
    }

    public void scale(int winIndex, int scale) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.doScale(scale);
        }
    }

    public float getScale(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        // Falls back to 1, the identity scale, rather than 0 when there is no player.
        return p == null ? 1 : p.getScale();
    }

    public void setIdentity(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.setIdentity();
        }
    }

    public boolean setViewProportion(int winIndex, int width, int height) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.setViewProportion(width, height);
    }

    // ---- player settings ----

    public void setEncryptKey(int winIndex, String key) {
        // Sets the key on the current player only; nothing is stored, so a player added later for
        // this index does not get it from here.
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.setKey(key);
        }
    }

    public boolean switcherPlayer(int winIndex, boolean needFreeze, boolean isLongConn) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p == null) {
            return false;
        }
        // The manager switches to the window's brother camera before the player switches. Only the
        // player's result is returned, and the manager step has already run even if that result is
        // false.
        mManager.switchPlayBrother(winIndex);
        return p.switcherPlayer(needFreeze, isLongConn);
    }

    public void setDecodeEngine(int winIndex, int engine) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.setDecodeEngine(engine);
        }
    }

    public void setSEnhanceMode(int winIndex, int mode) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.setSEnhanceMode(mode);
        }
    }

    public long setRealPlayPolicy(int winIndex, int mode, int fluency, int delay) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p == null ? -1 : p.setRealPlayPolicy(mode, fluency, delay);
    }

    /**
     * Fills the two caller-allocated arrays through the player; with no player they are left
     * untouched and false is returned.
     */
    public boolean getPlayAndLoginHandle(int winIndex, long[] playHandle, long[] loginHandle) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.getPlayAndLoginHandle(playHandle, loginHandle);
    }

    public boolean isOptHandleOK(int winIndex, String key) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.isOptHandleOK(key);
    }

    // ---- fisheye ----

    public boolean isFishEyeStream(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.isFishEyeStream();
    }

    public boolean enableFishEye(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        // The manager's fish-eye mode follows the real outcome: it is true only when a player
        // exists and enableFishEye succeeds. With no player, both the result and the mode are
        // false.
        boolean ok = p != null && p.enableFishEye();
        mManager.setFishEyeMode(winIndex, ok);
        return ok;
    }

    public void disableFishEye(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.disableFishEye();
        }
        // The manager's mode is cleared even when there is no player, so the recorded mode ends
        // false either way.
        mManager.setFishEyeMode(winIndex, false);
    }

    public boolean fishEyeSetOptInfo(int winIndex, int modeId, int optId) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeSetOptInfo(modeId, optId);
    }

    /**
     * optInfo and value are out-parameters that the player fills, so the caller must pass
     * allocated arrays.
     */
    public boolean fishEyeGetOptInfo(int winIndex, int x, int y, int safeRadius, int maxRadius, int[][] optInfo, int[][] value) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeGetOptInfo(x, y, safeRadius, maxRadius, optInfo, value);
    }

    public boolean fishEyeCheckPointPosition(int winIndex, int x, int y, int showMode) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeCheckPointPosition(x, y, showMode);
    }

    public boolean fishEyeDragPic(int winIndex, int x1, int y1, int x2, int y2, int[][] rect) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeDragPic(x1, y1, x2, y2, rect);
    }

    public boolean fishEyeMove(int winIndex, int x, int y, int safeRadius, int[][] rect) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeMove(x, y, safeRadius, rect);
    }

    public boolean fishEyeExtend(int winIndex, int x, int y, int safeRadius, int[][] rect) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeExtend(x, y, safeRadius, rect);
    }

    public boolean fishEyeRotate(int winIndex, int x, int y, int[][] rect) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.fishEyeRotate(x, y, rect);
    }

    public boolean startFishEye(int winIndex, float x, float y) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.startFishEye(x, y);
    }

    public void doingFishEye(int winIndex, float x, float y) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        if (p != null) {
            p.doingFishEye(x, y);
        }
    }

    public boolean endFisEye(int winIndex) {
        LCOpenSDK_PlayWindow p = player(winIndex);
        return p != null && p.endFisEye();
    }
}
