/*
 * Drives a grid of play windows: cameras are placed into a PlayWindow by window index, and play,
 * pause, audio, record, snapshot, PTZ, zoom and fisheye calls are passed on to the window for that
 * index. Alongside, it keeps one WindowChannelInfo per bound index in a concurrent map, with flags
 * for playing, paused, recording, talking and open audio that stop, the has/is queries and the
 * event handlers act on. Talk runs outside the PlayWindow, through one AudioTalker per window plus
 * one with no window. init binds it as the window's listener, and most methods use the window
 * without a null check, so they belong between init and uninit. Window events are turned into
 * calls on the application listeners, updating the channel flags on the way.
 */
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.audiotalk.AudioTalker;
import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Play manager behind PlayManagerProxy: puts cameras into the windows of a PlayWindow, plays,
 * records, snapshots and talks per window index, keeps the state of each window
 * (WindowChannelInfo) and turns the window's events into the application's listeners.
 */
public class PlayManager implements IWindowListener {
    private Context mContext;
    /**
     * Set by init and cleared by uninit. Almost every call goes straight to it, so using this
     * manager outside that span fails on a null window.
     */
    private PlayWindow mPlayWindow;

    /**
     * Application callbacks. Each may be null, and each place that forwards to one checks it
     * first.
     */
    private IPTZListener mPTZListener;
    private IMediaPlayListener mMediaPlayListener;
    private IOperationListener mOperationListener;
    private ITalkListener mTalkListener;
    private IUserNoteListener mUserNoteListener;

    /**
     * Window state keyed by window index. An entry exists from addCamera until removeStop or
     * removeAll, and per-window methods return 1, false or a default when it is missing. A
     * concurrent map lets stopAll and the has-queries iterate while event handlers update entries,
     * without ConcurrentModificationException.
     */
    private final Map<Integer, WindowChannelInfo> mChannels = new ConcurrentHashMap<Integer, WindowChannelInfo>();
    /**
     * Running talkers by window index. An entry is put only after startTalk succeeds and is
     * removed by stopTalk.
     */
    private final Map<Integer, AudioTalker> mTalkers = new ConcurrentHashMap<Integer, AudioTalker>();
    /**
     * Talker started by startTalkwithoutPlayWindow, tied to no window. It is null when none runs.
     */
    private AudioTalker mWindowlessTalker;

    /**
     * -1 until setRequestTimeOut is called.
     */
    private int mRequestTimeOut = -1;
    /**
     * Toolbar button positions, each -1 until its setter runs.
     */
    private int mToolbarRecordIndex = -1;
    private int mToolbarTalkIndex = -1;
    private int mToolbarAudioIndex = -1;
    /**
     * When true, onStreamStartRequest shows the wait progress. onPlayBegan and onPlayerResult hide
     * it whatever this holds.
     */
    private boolean mShowProgress = true;
    /** The window a swipe under way began on, -1 when none. */
    private int mSwipeWinIndex = -1;

    public PlayManager() {
    }

    public void init(Context context, PlayWindow playWindow) {
        mContext = context;
        mPlayWindow = playWindow;
        // From here on the window's events arrive at the IWindowListener methods further down.
        mPlayWindow.setWindowListener(this);
    }

    /** Binds the window and splits it: at most {@code cellCount} cells (0: no limit), {@code pageCellNumber} a page. */
    public void init(Context context, int cellCount, int pageCellNumber, PlayWindow playWindow) {
        // Binding comes first so that the split is applied to the window just bound.
        init(context, playWindow);
        mPlayWindow.setSplitMode(cellCount, pageCellNumber);
    }

    /** Stops everything and lets the window go. */
    public void uninit() {
        // The order matters. The windowless talker and every stream stop while mPlayWindow is
        // still set, since removeAll returns at once on null. The listener is detached before the
        // window's own uninit so no later event reaches this manager. A second uninit finds
        // nothing to stop and does nothing.
        stopTalkwithoutPlayWindow();
        removeAll(true);
        if (mPlayWindow != null) {
            mPlayWindow.setWindowListener(null);
            mPlayWindow.uninit();
        }
        mPlayWindow = null;
    }

    /**
     * Null when no camera is bound at winIndex.
     */
    private WindowChannelInfo channel(int winIndex) {
        return mChannels.get(winIndex);
    }

    // ---- settings ----

    public void setLogEnable(boolean enable) {
        mPlayWindow.setLogEnable(enable);
    }

    public void setRequestTimeOut(int seconds) {
        mRequestTimeOut = seconds;
        mPlayWindow.setNetworkParameter(seconds);
    }

    public void setToolbarHeight(int height) {
        mPlayWindow.setToolbarHeight(height);
    }

    public void setToolBarRecordIndex(int index) {
        mToolbarRecordIndex = index;
    }

    public void setToolBarTalkIndex(int index) {
        mToolbarTalkIndex = index;
    }

    public void setToolBarAudioIndex(int index) {
        mToolbarAudioIndex = index;
    }

    public void setFreezeMode(boolean freeze) {
        mPlayWindow.setFreezeMode(freeze);
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
    }

    public void setCustomStopPlay(boolean customStopPlay) {
        mPlayWindow.setCustomStopPlay(customStopPlay);
    }

    public void setRetainEmpty(boolean retain) {
        mPlayWindow.setRetainEmpty(retain);
    }

    public void setCellWindowCount(int count, int pageCellNumber) {
        mPlayWindow.setCellWindowCount(count, pageCellNumber);
    }

    /** At most {@code cellCount} cells (0: no limit), {@code pageCellNumber} on a page. */
    public void setSplitMode(int cellCount, int pageCellNumber) {
        mPlayWindow.setSplitMode(cellCount, pageCellNumber);
    }

    public void setOnPTZListener(IPTZListener listener) {
        mPTZListener = listener;
    }

    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        mMediaPlayListener = listener;
    }

    public void setOnOperationListener(IOperationListener listener) {
        mOperationListener = listener;
    }

    public void setOnTalkListener(ITalkListener listener) {
        mTalkListener = listener;
    }

    public void setOnUserNoteListener(IUserNoteListener listener) {
        mUserNoteListener = listener;
    }

    public void setCloseUserFunction(boolean closeUserFunction) {
        mPlayWindow.setCloseUserFunction(closeUserFunction);
    }

    public void setWindowSwapInMoving(boolean swap) {
        mPlayWindow.setWindowSwapInMoving(swap);
    }

    public void setPlaySDKLog(int console, int fileLevel) {
        mPlayWindow.setPlaySDKLog(console, fileLevel);
    }

    /**
     * Also true before init and after uninit, when there is no window.
     */
    public boolean isDispatchTouchEvent() {
        return mPlayWindow == null || mPlayWindow.isDispatchTouchEvent();
    }

    public void setDispatchTouchEvent(boolean dispatch) {
        mPlayWindow.setDispatchTouchEvent(dispatch);
    }

    // ---- cameras ----

    public int addCamera(int winIndex, Camera camera) {
        // Null cameras and negative indexes are refused with 1. Any other index is accepted.
        if (camera == null || winIndex < 0) {
            return 1;
        }
        // When an entry already exists, the new one starts with fresh flags but takes over the
        // previous extended attributes. Any talk on the index is ended first, while the old entry
        // is still in the map, so its talking flag is cleared too.
        WindowChannelInfo old = channel(winIndex);
        WindowChannelInfo info = new WindowChannelInfo(winIndex, camera);
        if (old != null) {
            info.putExtandAttributes(old.getExtandAttributes());
            stopTalk(winIndex);
        }
        mChannels.put(winIndex, info);
        mPlayWindow.addCamera(winIndex, camera);
        return 0;
    }

    /**
     * Window i gets cameras[i], and the results are ORed. For example, [cam, null, cam] gives
     * 0|1|0 = 1, while windows 0 and 2 are still filled. A null or empty list returns 0.
     */
    public int addCameras(List<Camera> cameras) {
        int ret = 0;
        for (int i = 0; cameras != null && i < cameras.size(); i++) {
            ret |= addCamera(i, cameras.get(i));
        }
        return ret;
    }

    /**
     * Works only on an index that already has a camera. The brother camera goes to the window only
     * and is not recorded in the entry.
     */
    public int addBrotherCamera(int winIndex, Camera camera) {
        if (camera == null || channel(winIndex) == null) {
            return 1;
        }
        mPlayWindow.addBrotherCamera(winIndex, camera);
        return 0;
    }

    /**
     * Same index mapping and ORed result as addCameras. An index in the list with no camera bound
     * contributes 1.
     */
    public int addBrotherCameras(List<Camera> cameras) {
        int ret = 0;
        for (int i = 0; cameras != null && i < cameras.size(); i++) {
            ret |= addBrotherCamera(i, cameras.get(i));
        }
        return ret;
    }

    /** Stops the window's stream and takes its camera out. */
    public int removeStop(int winIndex) {
        // stop runs while the entry still exists, because stop needs it to end record, talk and
        // audio. Removing the entry first would skip all three and stop would return 1.
        if (channel(winIndex) == null) {
            return 1;
        }
        stop(winIndex);
        mPlayWindow.removeCamera(winIndex);
        mChannels.remove(winIndex);
        return 0;
    }

    /** Stops every window and takes all cameras out. */
    public void removeAll(boolean stop) {
        // After uninit there is no window and this returns at once.
        if (mPlayWindow == null) {
            return;
        }
        // With stop false, streams are not stopped here; only the window's cameras and the entries
        // are dropped.
        if (stop) {
            stopAll(false);
        }
        mPlayWindow.clearCameras();
        mChannels.clear();
    }

    /**
     * Merges each window's attribute table into its existing entry. Keys for unbound windows are
     * skipped.
     */
    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> info) {
        if (info == null) {
            return;
        }
        for (Map.Entry<Integer, Hashtable<String, Object>> e : info.entrySet()) {
            WindowChannelInfo ch = channel(e.getKey());
            if (ch != null) {
                ch.putExtandAttributes(e.getValue());
            }
        }
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        return channel(winIndex);
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        // Returns a copy sorted by ascending window index, so later map changes do not affect the
        // list. The subtraction cannot overflow because addCamera admits only non-negative
        // indexes.
        List<WindowChannelInfo> list = new ArrayList<WindowChannelInfo>(mChannels.values());
        java.util.Collections.sort(list, new java.util.Comparator<WindowChannelInfo>() {
            @Override
            public int compare(WindowChannelInfo a, WindowChannelInfo b) {
                return a.winIndex - b.winIndex;
            }
        });
        return list;
    }

    /** Stream type of the window's camera (main 1, extra 2...), 0 when unknown. */
    public int getStreamType(int winIndex) {
        // An RTSP camera's ext info is tried first, then an HTTP camera's, then a direct camera
        // parameter. The first found wins. An RTSP or HTTP camera without ext info falls through
        // to the direct check.
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 0;
        }
        Camera camera = ch.getCameraParam();
        if (camera instanceof RTSPRTCamera && ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo() != null) {
            return ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType();
        }
        if (camera instanceof HttpRTCamera && ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo() != null) {
            return ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType();
        }
        if (camera != null && camera.getCameraParam() instanceof DirectBaseCameraParam) {
            return ((DirectBaseCameraParam) camera.getCameraParam()).getStreamType();
        }
        return 0;
    }

    // ---- play ----

    public int play(int winIndex) {
        if (channel(winIndex) == null) {
            return 1;
        }
        // The flags are set before the window is asked to play and are not rolled back when it
        // returns non-zero. Any non-zero window result maps to 1.
        channel(winIndex).setPlaying(true);
        channel(winIndex).setPause(false);
        return mPlayWindow.play(winIndex) == 0 ? 0 : 1;
    }

    public void playCurPage() {
        // Plays each bound window whose grid position lies on the current page, found as position
        // divided by cells per page. For example, with 4 cells a page, position 6 gives 6 / 4 = 1,
        // so it plays only while page 1 is shown. Math.max keeps a page size of 0 from dividing by
        // zero. With no pages, nothing plays.
        for (WindowChannelInfo ch : mChannels.values()) {
            if (mPlayWindow.getPageCount() > 0
                    && mPlayWindow.getWinPosition(ch.winIndex) / Math.max(1, mPlayWindow.getPageCellNumber()) == mPlayWindow.getCurrentPage()) {
                play(ch.winIndex);
            }
        }
    }

    public int stop(int winIndex) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // Record, talk and audio end before the stream, each only when its flag is set. Afterwards
        // all three play flags are cleared, so isPlayed is false too.
        if (ch.isRecording()) {
            stopRecord(winIndex);
        }
        if (ch.isTalking()) {
            stopTalk(winIndex);
        }
        if (ch.isOpenAudio()) {
            closeAudio(winIndex);
        }
        ch.setPlaying(false);
        ch.setPlayed(false);
        ch.setPause(false);
        return mPlayWindow.stop(winIndex) == 0 ? 0 : 1;
    }

    public void stopAll(boolean keepAudio) {
        // Stops each bound window. The entries stay in the map.
        for (Integer winIndex : mChannels.keySet()) {
            stop(winIndex);
        }
    }

    public int appendRecFile(int winIndex, String filePath) {
        return mPlayWindow.appendRecFile(winIndex, filePath);
    }

    public void setFormat(int winIndex, int format) {
        mPlayWindow.setFormat(winIndex, format);
    }

    public int resume(int winIndex) {
        if (channel(winIndex) == null) {
            return 1;
        }
        // Clears the pause flag before the window call, whatever the window returns.
        channel(winIndex).setPause(false);
        return mPlayWindow.resume(winIndex) == 0 ? 0 : 1;
    }

    /**
     * Unlike resume, gives no result and skips an unbound index silently.
     */
    public void resumeAsync(int winIndex) {
        if (channel(winIndex) != null) {
            channel(winIndex).setPause(false);
            mPlayWindow.resumeAsync(winIndex);
        }
    }

    public int pause(int winIndex) {
        if (channel(winIndex) == null) {
            return 1;
        }
        // Returns 0 for any bound window, whatever the window's pause does.
        channel(winIndex).setPause(true);
        mPlayWindow.pause(winIndex);
        return 0;
    }

    public void pauseAsync(int winIndex) {
        if (channel(winIndex) != null) {
            channel(winIndex).setPause(true);
            mPlayWindow.pauseAsync(winIndex);
        }
    }

    public void setPlaySpeed(int winIndex, float speed) {
        mPlayWindow.setPlaySpeed(winIndex, speed);
    }

    public float getPlaySpeed(int winIndex) {
        // -1 marks an unbound window.
        return channel(winIndex) == null ? -1 : mPlayWindow.getPlaySpeed(winIndex);
    }

    public void seekByTime(int winIndex, long seconds) {
        // Unlike play, there is no channel check. The seconds are wrapped in the window
        // component's Time type.
        mPlayWindow.seekAsync(winIndex, new com.android.dahua.dhplaycomponent.windowcomponent.utils.Time(seconds));
    }

    public void playNextFrame(int winIndex) {
        mPlayWindow.playNextFrame(winIndex);
    }

    public void playContinuousFrame(int winIndex) {
        mPlayWindow.playContinuousFrame(winIndex);
    }

    public int getPlayerStatus(int winIndex) {
        return mPlayWindow.getPlayerStatus(winIndex);
    }

    public long setRealPlayPolicy(int winIndex, int mode, int fluency, int delay) {
        return mPlayWindow.setRealPlayPolicy(winIndex, mode, fluency, delay);
    }

    public void setDecodeEngine(int winIndex, int engine) {
        mPlayWindow.setDecodeEngine(winIndex, engine);
    }

    public void setSEnhanceMode(int winIndex, int mode) {
        mPlayWindow.setSEnhanceMode(winIndex, mode);
    }

    public boolean switcherPlayer(int winIndex, boolean needFreeze, boolean isLongConn) {
        return mPlayWindow.switcherPlayer(winIndex, needFreeze, isLongConn);
    }

    public void setEncryptKey(int winIndex, String key) {
        mPlayWindow.setEncryptKey(winIndex, key);
    }

    public boolean getPlayAndLoginHandle(int winIndex, long[] playHandle, long[] loginHandle) {
        return mPlayWindow.getPlayAndLoginHandle(winIndex, playHandle, loginHandle);
    }

    public boolean isOptHandleOK(int winIndex, String opt) {
        return mPlayWindow.isOptHandleOK(winIndex, opt);
    }

    public boolean setViewProportion(int winIndex, int width, int height) {
        return mPlayWindow.setViewProportion(winIndex, width, height);
    }

    /** Shows the window as stopped for the given reason: no video, the replay or refresh button. */
    public void showPlayStop(int winIndex, PlayStatusType type) {
        IWindow win = mPlayWindow.getWindow(winIndex);
        // The renderer is hidden before the null check, so this happens even when getWindow
        // returns null.
        mPlayWindow.hidePlayRander(winIndex);
        if (win == null) {
            return;
        }
        win.hideWaitProgress();
        // ePlayEnd shows replay; failed, timeout and bad file show refresh. Any other type only
        // hides the progress.
        if (type == PlayStatusType.ePlayEnd) {
            win.showReplayBtn();
        } else if (type == PlayStatusType.ePlayFailed || type == PlayStatusType.eStatusTimeOut
                || type == PlayStatusType.eBadFile) {
            win.showRefreshBtn();
        }
    }

    // ---- audio ----

    public int openAudio(int winIndex) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // Window results 0 and 1 both count as opened. For example, 1 sets the flag and returns 0,
        // while 2 leaves it false and returns 1.
        int ret = mPlayWindow.playAudio(winIndex);
        ch.setOpenAudio(ret == 0 || ret == 1);
        return ch.isOpenAudio() ? 0 : 1;
    }

    public int closeAudio(int winIndex) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // The flag is cleared whatever stopAudio does.
        mPlayWindow.stopAudio(winIndex);
        ch.setOpenAudio(false);
        return 0;
    }

    public boolean chooseAudio(int winIndex, int audioChannel, boolean enable) {
        return mPlayWindow.chooseAudio(winIndex, audioChannel, enable);
    }

    public int getAudioChannelNum(int winIndex) {
        return mPlayWindow.getAudioChannelNum(winIndex);
    }

    // ---- talk ----

    private LCOpenSDK_TalkerListener talkListener(final int winIndex) {
        // Wraps the talker's result callback to add the window index. mTalkListener is read when
        // each result arrives, so a listener set after startTalk still receives it.
        return new LCOpenSDK_TalkerListener() {
            @Override
            public void onTalkResult(String error, int type) {
                if (mTalkListener != null) {
                    mTalkListener.onTalkResult(winIndex, error, type);
                }
            }
        };
    }

    public int startTalk(int winIndex, AudioBaseTalk opt) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null || opt == null) {
            return 1;
        }
        // Ending any talk on the index first keeps at most one talker per window.
        stopTalk(winIndex);
        AudioTalker talker = new AudioTalker(opt);
        talker.setListener(talkListener(winIndex));
        int ret = talker.startTalk();
        // A failed start destroys the new talker and returns the talker's own code rather than 1.
        // The talking flag stays false because stopTalk cleared it above.
        if (ret != 0) {
            talker.destroy();
            return ret;
        }
        mTalkers.put(winIndex, talker);
        ch.setTalking(true);
        return 0;
    }

    public int stopTalk(int winIndex) {
        // The talker is taken out of the map before it is stopped, so a repeat call finds nothing
        // and returns 1. The flag is cleared even when no talker was stored.
        AudioTalker talker = mTalkers.remove(winIndex);
        if (channel(winIndex) != null) {
            channel(winIndex).setTalking(false);
        }
        if (talker == null) {
            return 1;
        }
        talker.stopTalk();
        talker.destroy();
        return 0;
    }

    public boolean isOptHandleOKFromTalk(int winIndex, String opt) {
        // False when no talker runs on the index.
        AudioTalker talker = mTalkers.get(winIndex);
        return talker != null && talker.isOptHandleOK(opt);
    }

    public int startTalkwithoutPlayWindow(AudioBaseTalk opt, LCOpenSDK_TalkerListener listener) {
        if (opt == null) {
            return 1;
        }
        // Replaces any previous windowless talker. The caller's listener receives results
        // directly, with no window index.
        stopTalkwithoutPlayWindow();
        AudioTalker talker = new AudioTalker(opt);
        talker.setListener(listener);
        int ret = talker.startTalk();
        if (ret != 0) {
            talker.destroy();
            return ret;
        }
        mWindowlessTalker = talker;
        return 0;
    }

    public int stopTalkwithoutPlayWindow() {
        // The field is cleared before stopping, so a repeat call returns 1 and does nothing.
        AudioTalker talker = mWindowlessTalker;
        mWindowlessTalker = null;
        if (talker == null) {
            return 1;
        }
        talker.stopTalk();
        talker.destroy();
        return 0;
    }

    // ---- record and snapshot ----

    /**
     * Records the window's stream to fileArray[0] in the given recorder type; a second path takes
     * the recording's picture (its first frame), by which the local files list recordings.
     */
    public int startRecord(int winIndex, String[] fileArray, int recordType) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null || fileArray == null || fileArray.length == 0) {
            return 1;
        }
        int ret = mPlayWindow.startRecord(winIndex, fileArray[0], recordType);
        // Recording counts as started when the window returns 0 or already reports recording on
        // the index.
        ch.setRecording(ret == 0 || mPlayWindow.isRecording(winIndex));
        // The picture is taken only once recording is on. For example, {video, picture} records to
        // video and snapshots to picture, while a one-element array records only. The snapshot's
        // result is not part of the return value.
        if (ch.isRecording() && fileArray.length > 1) {
            mPlayWindow.snapShot(winIndex, fileArray[1]);
        }
        return ch.isRecording() ? 0 : 1;
    }

    public int stopRecord(int winIndex) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // The flag is cleared whatever the window's stopRecord does.
        mPlayWindow.stopRecord(winIndex);
        ch.setRecording(false);
        return 0;
    }

    public int snapShot(int winIndex, String path, boolean need) {
        if (channel(winIndex) == null) {
            return 1;
        }
        int ret = mPlayWindow.snapShot(winIndex, path);
        // A 0 result is success. Otherwise any file found at path counts as success; the path is
        // only checked when the result is non-zero.
        return ret == 0 || new java.io.File(path).exists() ? 0 : 1;
    }

    // ---- ptz, zoom, fisheye ----

    public int setEnablePtz(int winIndex, boolean enable) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // The flag set below feeds isOpenPtz, which onScrollMoving and onTouch use to send swipes
        // to the PTZ listener.
        if (enable) {
            mPlayWindow.enablePTZ(winIndex);
        } else {
            mPlayWindow.disablePTZ(winIndex);
        }
        ch.setOpenPtz(enable);
        return 0;
    }

    public int setEnableElectronZoom(int winIndex, boolean enable) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // The window call and the stored flag both follow enable.
        if (enable) {
            mPlayWindow.enableEZoom(winIndex);
        } else {
            mPlayWindow.disableEZoom(winIndex);
        }
        ch.setElectronZoom(enable);
        return 0;
    }

    public int setEnableSitPosition(int winIndex, boolean enable) {
        WindowChannelInfo ch = channel(winIndex);
        if (ch == null) {
            return 1;
        }
        // The flag set below is what isOpenSitPosition reports.
        if (enable) {
            mPlayWindow.enableSitPostion(winIndex);
        } else {
            mPlayWindow.disableSitPostion(winIndex);
        }
        ch.setOpenSitPosition(enable);
        return 0;
    }

    public float getScale(int winIndex) {
        return mPlayWindow.getScale(winIndex);
    }

    public void setIdentity(int winIndex) {
        mPlayWindow.setIdentity(winIndex);
    }

    public boolean enableFishEye(int winIndex) {
        return mPlayWindow.enableFishEye(winIndex);
    }

    public void disableFishEye(int winIndex) {
        mPlayWindow.disableFishEye(winIndex);
    }

    public void setOpenFishEye(int winIndex, boolean open) {
        // Only the flag changes here, and enableFishEye does not set it. onScrollMoving and
        // onTouch read this flag, not the window's state, to send swipes to the fisheye callbacks.
        if (channel(winIndex) != null) {
            channel(winIndex).setOpenFishEye(open);
        }
    }

    public boolean isFishEyeStream(int winIndex) {
        return mPlayWindow.isFishEyeStream(winIndex);
    }

    public boolean fishEyeSetOptInfo(int winIndex, int value, int type) {
        return mPlayWindow.fishEyeSetOptInfo(winIndex, value, type);
    }

    public boolean fishEyeGetOptInfo(int winIndex, int xDiff, int yDiff, int w, int h, int[][] point, int[][] windowSize) {
        return mPlayWindow.fishEyeGetOptInfo(winIndex, xDiff, yDiff, w, h, point, windowSize);
    }

    public boolean fishEyeCheckPointPosition(int winIndex, int ww, int wh, int screenType) {
        return mPlayWindow.fishEyeCheckPointPosition(winIndex, ww, wh, screenType);
    }

    public boolean fishEyeDragPic(int winIndex, int startX, int startY, int curX, int curY, int[][] dragInfo) {
        return mPlayWindow.fishEyeDragPic(winIndex, startX, startY, curX, curY, dragInfo);
    }

    public boolean fishEyeMove(int winIndex, int value, int distance, int type, int[][] opt) {
        return mPlayWindow.fishEyeMove(winIndex, value, distance, type, opt);
    }

    public boolean fishEyeExtend(int winIndex, int value, int type, int scale, int[][] opt) {
        return mPlayWindow.fishEyeExtend(winIndex, value, type, scale, opt);
    }

    public boolean fishEyeRotate(int winIndex, int value, int rotate, int[][] windowResize) {
        return mPlayWindow.fishEyeRotate(winIndex, value, rotate, windowResize);
    }

    public void setCoordinateData(int winIndex, WinCoordinateInfo info) {
        mPlayWindow.setCoordinateData(winIndex, info);
    }

    public boolean startFishEye(int winIndex, float x, float y) {
        return mPlayWindow.startFishEye(winIndex, x, y);
    }

    public void doingFishEye(int winIndex, float x, float y) {
        mPlayWindow.doingFishEye(winIndex, x, y);
    }

    public boolean endFisEye(int winIndex) {
        return mPlayWindow.endFisEye(winIndex);
    }

    // ---- windows ----

    public void maximizeWindow(int winIndex) {
        mPlayWindow.maximizeWindow(winIndex);
    }

    public void resumeWindow(int winIndex) {
        mPlayWindow.resumeWindow(winIndex);
    }

    /** Maximizes the window, or resumes the grid when a window is maximized. */
    public void doubleClick(int winIndex) {
        // Acts on the window's maximized state, not on winIndex: any double click while maximized
        // resumes the grid.
        if (mPlayWindow.isWindowMaximized()) {
            mPlayWindow.resumeWindow(winIndex);
        } else {
            mPlayWindow.maximizeWindow(winIndex);
        }
    }

    public boolean isWindowMax() {
        // False before init and after uninit.
        return mPlayWindow != null && mPlayWindow.isWindowMaximized();
    }

    public void onWindowUserClick(int winIndex) {
        mPlayWindow.onWindowUserClick(winIndex);
    }

    public int getSelectedWindowIndex() {
        return mPlayWindow.getSelectedWindowIndex();
    }

    public int getSpliteMode() {
        return mPlayWindow.getSplitNumber();
    }

    public int getPageCellNumber() {
        return mPlayWindow.getPageCellNumber();
    }

    public int getCurrentPage() {
        return mPlayWindow.getCurrentPage();
    }

    public int getPageCount() {
        return mPlayWindow.getPageCount();
    }

    public int getWinIndexByPosition(int position) {
        return mPlayWindow.getWinIndex(position);
    }

    public int getWinPositionByIndex(int winIndex) {
        return mPlayWindow.getWinPosition(winIndex);
    }

    public void setCellWindowBorderColor(int color) {
        mPlayWindow.setCellWindowBorderColor(color);
    }

    public void setCustomView(int winIndex, CustomBaseView view, int... range) {
        mPlayWindow.setCustomView(winIndex, view, range);
    }

    public void addCustomView(int winIndex, CustomBaseView view, String key, int... range) {
        mPlayWindow.addCustomView(winIndex, view, key, range);
    }

    public CustomBaseView getCustomView(int winIndex) {
        return mPlayWindow.getCustomView(winIndex);
    }

    public CustomBaseView getCustomView(int winIndex, String key) {
        return mPlayWindow.getCustomView(winIndex, key);
    }

    public void showCustomView(int winIndex) {
        mPlayWindow.showCustomView(winIndex);
    }

    public void showCustomView(int winIndex, String key) {
        mPlayWindow.showCustomView(winIndex, key);
    }

    public void hideCutomView(int winIndex) {
        mPlayWindow.hideCutomView(winIndex);
    }

    public void hideCutomView(int winIndex, String key) {
        mPlayWindow.hideCutomView(winIndex, key);
    }

    public void releaseCutomView(int winIndex) {
        mPlayWindow.releaseCutomView(winIndex);
    }

    public void releaseCutomView(int winIndex, String key) {
        mPlayWindow.releaseCutomView(winIndex, key);
    }

    // ---- window state ----

    public void setResumeFlag(int winIndex, boolean flag) {
        // These state accessors ignore unbound indexes: setters do nothing and getters return
        // false or 0.
        if (channel(winIndex) != null) {
            channel(winIndex).setResumeFlag(flag);
        }
    }

    public boolean isResumeFlag(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isResumeFlag();
    }

    public void setNeedOpenAudio(int winIndex, boolean need) {
        if (channel(winIndex) != null) {
            channel(winIndex).setNeedOpenAudio(need);
        }
    }

    public boolean isNeedOpenAudio(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isNeedOpenAudio();
    }

    public void setPlayed(int winIndex, boolean played) {
        if (channel(winIndex) != null) {
            channel(winIndex).setPlayed(played);
        }
    }

    public boolean isPlayed(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isPlayed();
    }

    public void setPlaying(int winIndex, boolean playing) {
        if (channel(winIndex) != null) {
            channel(winIndex).setPlaying(playing);
        }
    }

    public boolean isPlaying(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isPlaying();
    }

    public void setCurrentProgress(int winIndex, long progress) {
        if (channel(winIndex) != null) {
            channel(winIndex).setCurrentProgress(progress);
        }
    }

    public long getCurrentProgress(int winIndex) {
        // Holds the last time onPlayerTime reported, or whatever setCurrentProgress stored after
        // it.
        return channel(winIndex) == null ? 0 : channel(winIndex).getCurrentProgress();
    }

    public void setPause(int winIndex, boolean pause) {
        if (channel(winIndex) != null) {
            channel(winIndex).setPause(pause);
        }
    }

    public boolean isPause(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isPause();
    }

    public boolean isOpenPtz(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isOpenPtz();
    }

    public boolean isOpenFishEye(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isOpenFishEye();
    }

    public boolean isOpenSitPosition(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isOpenSitPosition();
    }

    public boolean isRecording(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isRecording();
    }

    public boolean isTalking(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isTalking();
    }

    public boolean isOpenAudio(int winIndex) {
        return channel(winIndex) != null && channel(winIndex).isOpenAudio();
    }

    private int firstIndex(String flag) {
        // Scans entries in ascending window index and returns the first whose flag named by the
        // string is on, or -1 if none is on or the string is not one of the three. For example,
        // talk open on windows 3 and 1 gives 1.
        for (WindowChannelInfo ch : getAllWindowChannelInfos()) {
            if (("talk".equals(flag) && ch.isTalking()) || ("ptz".equals(flag) && ch.isOpenPtz())
                    || ("fisheye".equals(flag) && ch.isOpenFishEye())) {
                return ch.winIndex;
            }
        }
        return -1;
    }

    public boolean hasTalking() {
        return firstIndex("talk") != -1;
    }

    public int getTalkingIndex() {
        return firstIndex("talk");
    }

    public int getOpenPTZIndex() {
        return firstIndex("ptz");
    }

    public int getOpenFishEyeIndex() {
        return firstIndex("fisheye");
    }

    public boolean hasRecording() {
        // Any match answers here, so the map is scanned directly without the sorted copy.
        for (WindowChannelInfo ch : mChannels.values()) {
            if (ch.isRecording()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOpenAudio() {
        for (WindowChannelInfo ch : mChannels.values()) {
            if (ch.isOpenAudio()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllNotPlaying() {
        for (WindowChannelInfo ch : mChannels.values()) {
            if (ch.isPlaying()) {
                return false;
            }
        }
        // Also true when no camera is bound.
        return true;
    }

    // ---- IWindowListener: window events to the application's listeners ----

    private void status(int winIndex, PlayStatusType type, int code) {
        // Every status event goes through here, so the null media listener is checked in one
        // place.
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onPlayeStatusCallback(winIndex, type, code);
        }
    }

    @Override
    public void onStreamStartRequest(int winIndex) {
        if (mShowProgress && mPlayWindow.getWindow(winIndex) != null) {
            mPlayWindow.getWindow(winIndex).showWaitProgress();
        }
        status(winIndex, PlayStatusType.eStreamStartRequest, 0);
    }

    @Override
    public void onPlayBegan(int winIndex) {
        WindowChannelInfo ch = channel(winIndex);
        // Sets played and playing. A window flagged with setNeedOpenAudio gets its audio opened as
        // soon as play begins.
        if (ch != null) {
            ch.setPlayed(true);
            ch.setPlaying(true);
            if (ch.isNeedOpenAudio()) {
                openAudio(winIndex);
            }
        }
        if (mPlayWindow.getWindow(winIndex) != null) {
            mPlayWindow.getWindow(winIndex).hideWaitProgress();
        }
        status(winIndex, PlayStatusType.eStreamPlayed, 0);
    }

    @Override
    public void onPlayFinished(int winIndex) {
        // Only playing is cleared; played stays true until stop.
        WindowChannelInfo ch = channel(winIndex);
        if (ch != null) {
            ch.setPlaying(false);
        }
        status(winIndex, PlayStatusType.ePlayEnd, 0);
    }

    @Override
    public void onPlayerResult(int winIndex, String code, int resultSource) {
        int value;
        try {
            // The code arrives as a string. A non-numeric one is reported as -1; for example, "12"
            // gives 12 and "abc" gives -1.
            value = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            value = -1;
        }
        // Any result here is treated as a failure: playing is cleared, the progress hidden and
        // ePlayFailed sent.
        WindowChannelInfo ch = channel(winIndex);
        if (ch != null) {
            ch.setPlaying(false);
        }
        if (mPlayWindow.getWindow(winIndex) != null) {
            mPlayWindow.getWindow(winIndex).hideWaitProgress();
        }
        status(winIndex, PlayStatusType.ePlayFailed, value);
    }

    @Override
    public void onBadFile(int winIndex) {
        status(winIndex, PlayStatusType.eBadFile, 0);
    }

    @Override
    public void onPlayerTime(int winIndex, long time) {
        // The time is stored before notifying, so getCurrentProgress already returns it inside
        // onPlayTime.
        if (channel(winIndex) != null) {
            channel(winIndex).setCurrentProgress(time);
        }
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onPlayTime(winIndex, time);
        }
    }

    @Override
    public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onPlayerTimeAndStamp(winIndex, time, stamp);
        }
    }

    @Override
    public void onFileTime(int winIndex, long startTime, long endTime) {
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onFileTime(winIndex, startTime, endTime);
        }
    }

    @Override
    public void onReceiveData(int winIndex, int len) {
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onReceiveData(winIndex, len);
        }
    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height) {
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onResolutionChanged(winIndex, width, height);
        }
    }

    @Override
    public void onStreamLogInfo(int winIndex, String info) {
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onStreamLogInfo(winIndex, info);
        }
    }

    @Override
    public void onProgressStatus(int winIndex, String status) {
        if (mMediaPlayListener != null) {
            mMediaPlayListener.onProgressStatus(winIndex, status);
        }
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        if (mOperationListener != null) {
            // Both callbacks get the new index, in this order.
            mOperationListener.onSelectWinIndexChange(newWinIndex, oldWinIndex);
            mOperationListener.onWindowSelected(newWinIndex);
        }
    }

    @Override
    public void onControlClick(int winIndex, ControlType control) {
        if (mOperationListener != null) {
            mOperationListener.onControlClick(winIndex, control);
        }
    }

    @Override
    public void onPageChange(int newPage, int prePage, int type) {
        if (mOperationListener != null) {
            mOperationListener.onPageChange(newPage, prePage, type);
        }
    }

    @Override
    public void onSplitNumber(int splitNumber, int pageIndex, int preSplitNumber, int prePageIndex) {
        if (mOperationListener != null) {
            mOperationListener.onSplitNumber(splitNumber, pageIndex, preSplitNumber, prePageIndex);
        }
    }

    @Override
    public void onNoMorePage(boolean head) {
    }

    @Override
    public void onWindowDBClick(int winIndex, int type) {
        if (mOperationListener != null) {
            // The listener's boolean is discarded.
            mOperationListener.onWindowDBClick(winIndex, type);
        }
    }

    /**
     * A finger lifted after a swipe stops the camera the swipe moved (PTZ on) or ends the drag of
     * the fisheye view (fisheye on).
     */
    @Override
    public void onTouch(int winIndex, MotionEvent event) {
        int action = event.getActionMasked();
        // Only a lift or cancel on the window the swipe began on ends it. Resetting to -1 makes
        // the next scroll on any window count as a new begin. PTZ takes precedence over fisheye,
        // and the PTZ stop is sent with isPress true, unlike the moves.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwipeWinIndex == winIndex) {
            mSwipeWinIndex = -1;
            if (isOpenPtz(winIndex) && mPTZListener != null) {
                mPTZListener.onPTZControl(winIndex, com.android.dahua.dhplaycomponent.common.PtzOperation.stop, true, false);
            } else if (isOpenFishEye(winIndex) && mOperationListener != null) {
                mOperationListener.onFishEyeWindowUserMoveEnd(winIndex, event.getX(), event.getY());
            }
        }
        // The raw event goes to the operation listener in every case, after any stop or move end
        // above.
        if (mOperationListener != null) {
            mOperationListener.onTouch(winIndex, event);
        }
    }

    /**
     * With PTZ on, a swipe moves the camera in its direction (false: not a stop) until the finger
     * lifts; with fisheye on, it drags the fisheye view from where it began.
     */
    @Override
    public void onScrollMoving(int winIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction) {
        // begin is true on the first scroll event of a swipe, because until then mSwipeWinIndex is
        // -1 or another window. For example, three scroll events on window 2 with fisheye on give
        // begin with e1's point, then three moving calls, and the ACTION_UP in onTouch gives the
        // end.
        boolean begin = mSwipeWinIndex != winIndex;
        mSwipeWinIndex = winIndex;
        if (isOpenPtz(winIndex)) {
            // With PTZ on, every scroll event both tells the window and reports a move. The
            // listener therefore sees one move call per event until onTouch sends the stop.
            mPlayWindow.notifyPTZEvent(winIndex, direction);
            if (mPTZListener != null) {
                mPTZListener.onPTZControl(winIndex, ptzOperation(direction), false, false);
            }
        } else if (isOpenFishEye(winIndex) && mOperationListener != null) {
            if (begin) {
                mOperationListener.onFishEyeWindowUserMoveBegin(winIndex, e1.getX(), e1.getY());
            }
            mOperationListener.onFishEyeWindowUserMoving(winIndex, e2.getX(), e2.getY());
        }
        // The raw scroll goes to the operation listener whether PTZ, fisheye or neither is on.
        if (mOperationListener != null) {
            mOperationListener.onScrollMoving(winIndex, e1, e2, distanceX, distanceY, direction);
        }
    }

    private static com.android.dahua.dhplaycomponent.common.PtzOperation ptzOperation(Direction direction) {
        // The eight directions map one to one onto PTZ moves. Any other value becomes stop.
        switch (direction) {
            case Up:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.up;
            case Down:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.down;
            case Left:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.left;
            case Right:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.right;
            case Left_up:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.leftUp;
            case Left_down:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.leftDown;
            case Right_up:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.rightUp;
            case Right_down:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.rightDown;
            default:
                return com.android.dahua.dhplaycomponent.common.PtzOperation.stop;
        }
    }

    @Override
    public void onPTZZooming(int winIndex, float zoom, com.android.dahua.dhplaycomponent.common.PtzOperation operation, PtzZoomState zoomState) {
        if (mPTZListener != null) {
            mPTZListener.onPTZZooming(winIndex, zoom, operation, zoomState);
        }
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        if (mOperationListener != null) {
            mOperationListener.onMoveWindowBegin(winIndex);
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        if (mOperationListener != null) {
            mOperationListener.onMovingWindow(winIndex, x, y);
        }
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        // Hands the listener's answer back to the window; false when there is no operation
        // listener.
        return mOperationListener != null && mOperationListener.onMoveWindowEnd(winIndex, x, y);
    }
}
