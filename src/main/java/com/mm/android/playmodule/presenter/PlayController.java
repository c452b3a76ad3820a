/*
 * Wraps one PlayManagerProxy and the PlayWindow it drives so the play screen can control each
 * window by index. Cameras are added, played, paused, recorded, zoomed and moved through the
 * proxy, while toolbar icons, buttons, flags and layout are changed directly on the window.
 * initPlayManager hands the proxy the context, the split layout and playWindow. Several paths read
 * local settings from ProviderFactory on each call (hard decoding, enhance mode, app type,
 * compatible mode), so a changed setting takes effect on the next such call. Window appearance
 * changes go through setWindowState, which toggles the per-window buttons and calls
 * refreshWindowLayout to rescale them.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.log.Logger;
import com.lorreno.common.play.PlayManager;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds no per-window state of its own: every per-window value lives in playManager or playWindow
 * and is looked up by winIndex on each call.
 */
public class PlayController {

    Context context;
    /**
     * Created in the constructor and owned by this controller; release() tears it down through
     * unitPlayManager.
     */
    PlayManagerProxy playManager;
    /**
     * Shared with the proxy through initPlayManager. Toolbar, audio, flag and layout calls go to
     * it directly rather than through the proxy.
     */
    PlayWindow playWindow;

    public PlayController(Context context, PlayWindow playWindow){
        this.context = context;
        this.playManager = new PlayManagerProxy();
        this.playWindow = playWindow;
        // With logging enabled in the main provider, both the play SDK log and the common Logger
        // are raised; the numeric levels are passed on unchanged.
        if(ProviderFactory.getDMSSMainProvider().isLogEnabled()){
            this.playWindow.setPlaySDKLog(0, 6);
            Logger.setLogLevel(5, "");
        }
    }

    /**
     * Gives the proxy the context, the split layout and playWindow. The request timeout of 40 and
     * the hidden progress display are set right after, on every init.
     */
    public void initPlayManager(int splitMode, int spltPageNum){
        playManager.init(context, splitMode, spltPageNum, playWindow);
        playManager.setRequestTimeOut(40);
        playManager.setShowProgress(false);
    }

    /**
     * The decode engine is chosen per window every time a camera is added: 1 when hard decoding is
     * enabled in local settings, otherwise 0.
     */
    public void addCamera(int winIndex, Camera Camera){
        playManager.addCamera(winIndex, Camera);
        int engine = ProviderFactory.getDMSSLocalDataProvider().isHardDecodeEnabled() ? 1 : 0;
        setDecodeEngine(winIndex, engine);
    }

    /**
     * Unlike addCamera, the batch path does not call setDecodeEngine for the windows it fills.
     */
    public void addCameras(List<Camera> cameras){
        playManager.addCameras(cameras);
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos(){
        return playManager.getAllWindowChannelInfos();
    }

    public void addExtendAttributeInfo(HashMap<Integer, Hashtable<String, Object>> properties){
        playManager.addExtandAttributeInfo(properties);
    }

    public void setMediaPlayListener(IMediaPlayListener mediaPlayListener){
        playManager.setOnMediaPlayListener(mediaPlayListener);
    }

    public void setOperationListener(IOperationListener operationListener){
        playManager.setOnOperationListener(operationListener);
    }

    public void setPTZListener(IPTZListener ptzListener){
        playManager.setOnPTZListener(ptzListener);
    }

    public void playSingle(int winIndex){
        // getCustomView is called twice here, and each call also re-binds the window index and
        // this controller onto the view.
        if(getCustomView(winIndex) != null){
            getCustomView(winIndex).setHelpVisible(false);
        }
        // A direct camera is re-registered before playing only for the "AE" app type. The TCP
        // relay info cached for its device id is written into the login extension. addCamera is
        // then called again, which also reapplies the decode engine, and the window's extended
        // attributes are set again.
        if (ProviderFactory.getDMSSLocalDataProvider().getAppType().equals("AE")) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(winIndex));
            if(windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null){
                Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
                if(cameraParam instanceof DirectRTCamera){
                    DirectRTCamera director = (DirectRTCamera) cameraParam;
                    director.getCameraParam().getLoginExtInfo().setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(windowInfo.getDeviceId()));
                    addCamera(winIndex, cameraParam);
                    addExtendAttributeInfo(windowInfo.getParams());
                }
            }
        }
        // Playback starts in every case, whether or not the camera was re-registered above.
        playManager.playSingle(winIndex);
    }

    public int appendRecordFile(int winIndex, String fileName){
        return playManager.appendRecFile(winIndex, fileName);
    }

    public void setFormat(int winIndex, int format){
        playManager.setFormat(winIndex, format);
    }

    public void playCurrentPage(){
        playManager.playCurpage();
    }


    public void pause(int winIndex){
        playManager.pauseAsync(winIndex);
    }

    public void resume(int winIndex){
        // The window's own resume is triggered only when the proxy's resume returns 1; any other
        // result leaves playWindow untouched.
        int result = playManager.resume(winIndex);
        if(result == 1){
            playWindow.resumeAsync(winIndex);
        }
    }

    public void seekByTime(int winIndex, long seekTime){
        playManager.seekByTime(winIndex, seekTime);
    }

    public void stopSingle(int winIndex){
        playManager.stopSingle(winIndex);
        // After stopping, the refresh and open buttons are rescaled for the current split mode.
        refreshWindowLayout(winIndex);
    }


    public void stopAll(){
        playManager.stopAll();
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        return playManager.getWindowChannelInfo(winIndex);
    }

    public boolean isStreamPlayed(int winIndex){
        return playManager.isStreamPlayed(winIndex);
    }

    public int takeSnapshot(int winIndex, String snapshotPath, boolean enlarge){
        return playManager.snapShot(winIndex, snapshotPath, enlarge);
    }

    /**
     * recordPath must hold at least two entries, because index 1 is stored as the window flag
     * "recordSnapshotPath" before the proxy sees the array. The record button starts flashing
     * first. dav picks the DAV recorder type over MP4, and the choice is passed as the enum's
     * ordinal.
     */
    public int startRecord(int winIndex, String[] recordPath, boolean dav) {
        startToolbarBtnFlash(winIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Normal);
        playWindow.addFlag(winIndex, "recordSnapshotPath", recordPath[1]);
        PlayManager.RECORD_TYPE type = dav ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4;
        return playManager.startRecord(winIndex, recordPath, type.ordinal());
    }

    public boolean isRecording(int winIndex){
        return playManager.isRecording(winIndex);
    }

    public void stopRecord(int winIndex){
        playManager.stopRecord(winIndex);
        // The flash is stopped after the proxy call, mirroring the order in startRecord.
        stopToolbarBtnFlash(winIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Normal);
    }

    public void startToolbarBtnFlash(int winIndex, int btnType, FlashMode flashMode){
        // INVALID_VALUE stands for the currently selected window, resolved from playWindow at call
        // time.
        if (winIndex == PlayConstants.INVALID_VALUE){
            winIndex = playWindow.getSelectedWindowIndex();
        }
        playWindow.startToolbarBtnFlash(winIndex, btnType, flashMode);
    }

    public void stopToolbarBtnFlash(int winIndex, int btnType, FlashMode flashMode){
        // Same fallback to the selected window as startToolbarBtnFlash.
        if (winIndex == PlayConstants.INVALID_VALUE){
            winIndex = playWindow.getSelectedWindowIndex();
        }
        playWindow.stopToolbarBtnFlash(winIndex, btnType, flashMode);
    }

    public void openAudio(int winIndex){
        playManager.openAudio(winIndex);
        // Enhance mode is reapplied from local settings on every open, shifted down by one: a
        // stored value of 1 becomes mode 0.
        setEnhanceMode(winIndex, ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1);
    }

    public void closeAudio(int winIndex){
        playManager.closeAudio(winIndex);
    }

    public void closeAllAudio(){
        // Goes to playWindow for all windows, whereas closeAudio goes through the proxy for one
        // window.
        playWindow.closeAllAudio();
    }

    public boolean isOpenAudio(int winIndex){
        return playManager.isOpenAudio(winIndex);
    }

    public float getScale(int winIndex){
        return playWindow.getScale(winIndex);
    }

    public void setIdentity(int winIndex) {
        playWindow.setIdentity(winIndex);
    }

    public void setEZoomEnable(int winIndex, boolean enable){
        playManager.setEZoomEnable(winIndex, enable);
    }

    public boolean enableFishEye(int winIndex){
        // When the proxy reports that fish-eye could not be enabled, electronic zoom is switched
        // on for the window instead. The proxy's result is still returned.
        boolean result = playManager.enableFishEye(winIndex);
        if(!result){
            playWindow.enableEZoom(winIndex);
        }
        return result;
    }

    public void disableFishEye(int winIndex){
        playManager.disableFishEye(winIndex);
    }

    public void setPTZEnable(int winIndex, boolean enable){
        playManager.setPTZEnable(winIndex, enable);
    }

    public void maximizeWindow(int winIndex) {
        playManager.maximizeWindow(winIndex);
    }
    public void resumeWindow(int winIndex){
        playManager.resumeWindow(winIndex);
    }

    public int getCurrentSplitMode() {
        // A maximized window counts as split mode 1 whatever the proxy's layout, so a 9-way split
        // with one window maximized reports 1.
        if (playWindow.isWindowMaximized())
            return 1;
        else
            return getSplitMode();
    }
    public void setSplitMode(int splitMode){
        // The first argument is always 0 here; only the split count varies.
        playManager.setSplitMode(0, splitMode);
    }
    public int getSplitMode(){
        return playManager.getSpliteMode();
    }

    public boolean isWindowMax(int winIndex){
        return playManager.isWindowMax(winIndex);
    }
    public int getSelectedWindowIndex(){
        return playManager.getSelectedWindowIndex();
    }
    public int getWinPosition(int winIndex){
        return playWindow.getWinPosition(winIndex);
    }
    public int getWindowIndexByPosition(int position){
        return playManager.getWindowIndexByPosition(position);
    }

    public int getCurrentPage() {
        return playManager.getCurrentPage();
    }

    public int getPageCellNumber(){
        return playManager.getPageCellNumber();
    }
    public int getPageCount(){
        return playManager.getPageCount();
    }

    public void notifyPTZEvent(int winIndex, Direction direction){
        playWindow.notifyPTZEvent(winIndex, direction);
    }

    public long setRealPlayPolicy(int position, int policy) {
        //设置实况播放策略
        return playWindow.setRealPlayPolicy(position, 0xff, policy, 3000);
    }

    public float getPlaySpeed(int winIndex){
        return playManager.getPlaySpeed(winIndex);
    }

    public void setPlaySpeed(int winIndex, float playSpeed){
        playManager.setPlaySpeed(winIndex, playSpeed);
    }

    public void playContinuousFrame(int winIndex){
        playWindow.playContinuousFrame(winIndex);
    }
    public void playNextFrame(int winIndex){
        playWindow.playNextFrame(winIndex);
    }
    public int getPlayerStatus(int winIndex){
        return playWindow.getPlayerStatus(winIndex);
    }

    public void setStreamPlayed(int winIndex, boolean isPlayed){
        playManager.setStreamPlayed(winIndex, isPlayed);
    }

    public void setDecodeEngine(int winIndex, int decodeEngine){
        playWindow.setDecodeEngine(winIndex, decodeEngine);
    }

    /**
     * 设置增强模式
     */
    public void setEnhanceMode(int winIndex, int mode) {
        playWindow.setSEnhanceMode(winIndex, mode);
    }

    public void setToolbarImage(String key, int drawableId){
        playWindow.setToolbarImage(key, drawableId);
    }
    public void showToolbarImage(int winIndex, int btnType, String key){
        playWindow.showToolbarImage(winIndex, btnType, key);
    }
    public void setToolbarImageVisible(int winIndex, int btnType, int visibility){
        playWindow.setToolbarImageVisible(winIndex, btnType, visibility);
    }

    public void setCustomView(int winIndex, BaseCustomView customView, int... subStreamWindowIndice){
        playManager.setCustomView(winIndex, customView, subStreamWindowIndice);
    }

    public void releaseCustomView(int winIndex){
        playManager.releaseCutomView(winIndex);
    }

    public BaseCustomView getCustomView(int winIndex){
        // The proxy's view is cast to BaseCustomView. On every lookup a non-null view is re-bound
        // to this window index and this controller.
        BaseCustomView view= (BaseCustomView) playManager.getCustomView(winIndex);
        if(view != null){
            view.setWinIndex(winIndex);
            view.setPlayManager(this);
        }
        return view;
    }

    /**
     * 开始鱼眼手动拖拽模式
     * @param startX 手指触发区域X轴坐标
     * @param startY 手指触发区域Y轴坐标
     */
    public void startFishEye(int winIndex, float startX, float startY){
        playManager.startFishEye(winIndex, startX, startY);
    }
    /**
     * 执行鱼眼手动拖拽模式
     * @param x 手指当前X轴坐标
     * @param y 手指当前Y轴坐标
     */
    public void doingFishEye(int winIndex, float x, float y){
        playManager.doingFishEye(winIndex, x, y);
    }

    public void setViewProportion(int winIndex, int width, int height){
        playManager.setViewProportion(winIndex, width, height);
    }

    /**
     * 结束鱼眼手动拖拽模式
     */
    public void endFishEye(int winIndex){
        playManager.endFisEye(winIndex);
    }

    public void  removeAllCameras(){
        // Audio is closed on all windows before the cameras are removed.
        playWindow.closeAllAudio();
        playManager.removeAllCamera();
    }

    public void release(){
        playManager.unitPlayManager();
        playWindow.uninit();
    }

    /**
     * Moves the camera of one window to another: the source is stopped and emptied, and the
     * target plays the camera if the source was playing.
     */
    public void moveWindow(int from, int to) {
        WindowChannelInfo info = getWindowChannelInfo(from);
        // Nothing happens when the source has no window info or no camera, and the target is then
        // left as it was.
        if (info == null || info.cameraParam == null) {
            return;
        }
        Camera camera = info.cameraParam;
        // The playing state is captured before stopSingle runs, so it reflects the source as it
        // was before the move.
        boolean played = isStreamPlayed(from);
        stopSingle(from);
        playManager.removeCamera(from);
        // addCamera also applies the current hard-decode setting to the target window.
        addCamera(to, camera);
        if (played) {
            playSingle(to);
        }
    }

    /**
     * A window is blocked while its password lock is shown: it waits for the user and takes no
     * stream changes.
     */
    public boolean isWindowBlocked(int winIndex) {
        BaseCustomView view = getCustomView(winIndex);
        return view != null && view.isLockVisible();
    }

    public void setFreezeMode(boolean isEnable){
        playManager.setFreezeMode(isEnable);
    }

    public void resetWindow(int winIndex){
        // Teardown runs in this order: stop the stream, stop recording (which also stops the
        // record button flash), drop the camera, stop audio, then return the window to NORMAL,
        // which shows the open button and rescales the layout. The custom view, if any, is reset
        // last.
        stopSingle(winIndex);
        stopRecord(winIndex);
        playManager.removeCamera(winIndex);
        playWindow.stopAudio(winIndex);
        setWindowState(PlayHelper.WinState.NORMAL, winIndex, "");
        if(getCustomView(winIndex) != null){
            getCustomView(winIndex).resetAll();
        }
    }

    public void addFlag(int stream, Object key, Object value) {
        // A null playWindow makes this a no-op.
        if (playWindow != null) {
            playWindow.addFlag(stream, key, value);
        }
    }

    public Object getFlag(int winIndex, Object key){
        return playWindow.getFlag(winIndex, key);
    }

    public CellWindow getSelectedCellWindow(){
        // The selected index comes from playWindow itself, and the result is cast to CellWindow.
        return (CellWindow) playWindow.getWindow(playWindow.getSelectedWindowIndex());
    }

    public void setEncryptKey(int winIndex, String encryptPwd){
        playManager.setEncryptKey(winIndex, encryptPwd);
    }

    /**
     * isOptHandleOK
     * @param winIndex 下标
     * @param optName 操作名称
     */
    public boolean isOptHandleOK(int winIndex, String optName) {
        return playWindow.isOptHandleOK(winIndex, optName);
    }

    /**
     * setWindowState
     * @param winState 状态
     * @param winIndex 下标
     */
    public void setWindowState(PlayHelper.WinState winState, int winIndex, String str) {
        // INVALID_VALUE is replaced by the proxy's selected window. A missing playWindow or cell
        // window makes the call a no-op.
        if (winIndex == PlayConstants.INVALID_VALUE)
            winIndex = getSelectedWindowIndex();
        if (playWindow == null || playWindow.getWindow(winIndex) == null)
            return;
        // Each state shows at most one of the wait progress, refresh, replay and open controls.
        // PROGRESS, REFRESH, REPLAY and PLAYING show the render surface, and the other states hide
        // it. REFRESH, REPLAY and NORMAL also rescale the buttons.
        switch (winState) {
            case PROGRESS:
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showWaitProgress();
                playWindow.showPlayRander(winIndex);
                break;
            case REFRESH:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(winIndex));
                // The refresh button appears only when window info exists and the device is not
                // offline; otherwise this state shows no button at all.
                if (windowInfo!=null && !windowInfo.isOffline())
                    playWindow.getWindow(winIndex).showRefreshBtn();
                playWindow.showPlayRander(winIndex);
                refreshWindowLayout(winIndex);
                break;
            case REPLAY:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).showReplayBtn();
                playWindow.showPlayRander(winIndex);
                refreshWindowLayout(winIndex);
                break;
            case PLAYING:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case NORMAL:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                refreshWindowLayout(winIndex);
                break;
            case NONE:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
            // Any other state gets the NORMAL appearance, without the layout refresh.
            default:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
        }
    }

    /**
     * refreshWindowLayout
     *
     * @param winIndex 下标
     */
    public void refreshWindowLayout(int winIndex) {
        if (playWindow == null || playWindow.getWindow(winIndex) == null)
            return;

        float baseScale = 1.0f;
        // The base scale is 1.5 in compatible mode and 1.0 otherwise.
        if (ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
            baseScale = 1.5f;
        }
        float scale = baseScale;
        //根据分屏模式调整缩放
        int mode = getSplitMode();
        if (mode == 4) {
            scale = baseScale;
        } else {
            switch (mode) {
                case 9:
                    scale = 1.5f;
                    break;
                case 16:
                    scale = 1.5f;
                    break;
            }
        }

        if (isWindowMax(winIndex)) {
            scale = baseScale;
        }

        // The refresh view is resized at once, and only when it has a background, since its size
        // is the drawable's intrinsic size divided by the scale. The cast assumes FrameLayout
        // parameters.
        ImageView refreshView = playWindow.getWindow(winIndex).getRefreshView();
        if (refreshView.getBackground() != null) {
            FrameLayout.LayoutParams refreshParams = (FrameLayout.LayoutParams) refreshView.getLayoutParams();
            // The int cast truncates: 100 px at scale 1.5 gives 66, not 67.
            refreshParams.height = (int) (refreshView.getBackground().getIntrinsicHeight() / scale);
            refreshParams.width = (int) (refreshView.getBackground().getIntrinsicWidth() / scale);
            refreshView.setLayoutParams(refreshParams);
        }

        final float finalScale = scale;
        final ImageView openView = playWindow.getWindow(winIndex).getOpenView();
        // The open view is resized in a Runnable posted to its message queue, so the change lands
        // later rather than within this call. finalScale carries the computed scale into it.
        openView.post(new Runnable() {
            @Override
            public void run() {
                if (openView.getBackground() != null) {
                    FrameLayout.LayoutParams openParams = (FrameLayout.LayoutParams) openView.getLayoutParams();
                    openParams.height = (int) (openView.getBackground().getIntrinsicHeight() / finalScale);
                    openParams.width = (int) (openView.getBackground().getIntrinsicWidth() / finalScale);
                    openView.setLayoutParams(openParams);
                }
            }
        });
    }

    public void updateSpeedToolbar(int winIndex, int btnType, float speed){
        // The speed image is made visible first and hidden again for normal speed 1. Each listed
        // speed registers its drawable under a key and then shows that key. Speeds not listed,
        // such as 3, leave the image visible with whatever it last showed. Exact float equality
        // holds for these binary fractions, such as 0.5 and 0.125.
        setToolbarImageVisible(winIndex, btnType, View.VISIBLE);
        if(speed == 1) {
            setToolbarImageVisible(winIndex, btnType, View.GONE);
        }else if(speed == 0.5) {
            setToolbarImage("R.drawable.playback_1_2x_h",PlayModuleResources.Drawable2.playback_1_2x_h);
            showToolbarImage(winIndex, btnType, "R.drawable.playback_1_2x_h");
        }else if(speed == 0.25) {
            setToolbarImage("R.drawable.playback_1_4x_h",PlayModuleResources.Drawable2.playback_1_4x_h);
            showToolbarImage(winIndex, btnType, "R.drawable.playback_1_4x_h");
        }else if(speed == 0.125) {
            setToolbarImage("R.drawable.playback_1_8x_h",PlayModuleResources.Drawable2.playback_1_8x_h);
            showToolbarImage(winIndex, btnType, "R.drawable.playback_1_8x_h");
        }else if(speed == 2) {
            setToolbarImage("R.drawable.playback_2x_h",PlayModuleResources.Drawable2.playback_2x_h);
            showToolbarImage(winIndex, btnType, "R.drawable.playback_2x_h");
        }else if(speed == 4) {
            setToolbarImage("R.drawable.playback_4x_h",PlayModuleResources.Drawable2.playback_4x_h);
            showToolbarImage(winIndex, btnType, "R.drawable.playback_4x_h");
        }else if(speed == 8) {
            setToolbarImage("R.drawable.playback_8x_h",PlayModuleResources.Drawable2.playback_8x_h);
            showToolbarImage(winIndex, btnType, "R.drawable.playback_8x_h");
        }
    }

    public boolean isFishEyeStream(int winIndex){
        return playManager.isFishEyeStream(winIndex);
    }

    public int findWindowIndexByHandle(long playHandle){
        // Only windows on the current page are checked. A handle owned by a window on another page
        // yields -1, the same as no match at all.
        List<WindowChannelInfo> windowChannelInfos = getAllWindowChannelInfos();
        // One-element arrays act as out-parameters for the proxy and are reused across iterations.
        long[] playHandleArray = new long[1];
        long[] loginHandleArray = new long[1];
        for (WindowChannelInfo windowChannelInfo : windowChannelInfos) {
            int winIndex = windowChannelInfo.winIndex;
            if(isWindowInCurrentPage(winIndex)){
                playManager.getPlayAndLoginHandle(winIndex, playHandleArray, loginHandleArray);
                if (playHandleArray[0] == playHandle) {
                    return winIndex;
                }
            }
        }
        return -1;
    }

    private boolean isWindowInCurrentPage(int winIndex){
        int position = getWinPosition(winIndex);
        int currentPage = getCurrentPage();
        int pageCellNum = getPageCellNumber();
        // With 4 cells per page, page 0 covers positions 0 to 3 and page 1 covers positions 4 to
        // 7.
        return position >= currentPage*pageCellNum && position < (currentPage+1)*pageCellNum;
    }

}
