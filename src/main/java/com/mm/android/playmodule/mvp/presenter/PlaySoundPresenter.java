/*
 * Presents live channel windows with sound and light control for the current page of a shared
 * window manager. It swaps in a PreviewModel at construction, prepares the page's window views,
 * and enables the view's channel list after start, live or channel changes. When a window pauses,
 * or play starts, it queries the camera's sound and light status through the model, and the
 * handler passes light state and a countdown to the view. It also saves whether the selected
 * window is maximized, keyed by channel id.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.ChannelListContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.preview.PreviewModel;

import java.util.List;

public class PlaySoundPresenter
        <T extends ChannelListContract.View2, M extends PlayWindowModel>
        extends BasePreviewPresenter<T, M>
        implements ChannelListContract.Presenter {

    public PlaySoundPresenter(T view) {
        super(view);
        // The base model is replaced by a PreviewModel, which later code reaches by casting to
        // PlayWindowModel.
        model = (M) new PreviewModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    /**
     * Prepares every window view on the current page. For example, page 2 with 4 cells per page
     * covers positions 8 to 11. A missing view is created, and a view on a window that is not open
     * is reset.
     */
    @Override
    public void release() {
        int currPage = windowManager.getCurrentPage();
        int pageSize = windowManager.getPageCellNumber();
        int end = (currPage + 1) * pageSize;
        int start = currPage * pageSize;
        for (int i = start; i < end; i++) {
            int windowIndex = windowManager.getWindowIndexByPosition(i);
            BaseCustomView windowView = windowManager.getCustomView(windowIndex);
            if (windowView == null) {
                windowView = new BaseCustomView(context, true);
                windowManager.setCustomView(windowIndex, windowView, new int[]{0});
            } else {
                if (!isWindowOpened(windowIndex)) {
                    windowView.resetAll();
                }
            }
            PlayHelper.SpliteMode mode = PlayHelper.toSpliteMode(windowManager.getSplitMode());
            // Nine and sixteen-way splits make cells small, so help and the toolbar are hidden
            // there and help is shown in other splits.
            if (mode == PlayHelper.SpliteMode.nine || mode == PlayHelper.SpliteMode.sixteen) {
                windowView.setNeedShowHelp(false);
                windowView.setToolbarVisible(false);
            } else {
                windowView.setNeedShowHelp(true);
            }
            if (playMode == PlayHelper.PlayMode.file) {
                windowView.setBitrateVisible(false);
            }
            windowManager.refreshWindowLayout(i);
        }
    }


    @Override
    public void startPlayWindow(int index) {
        super.startPlayWindow(index);
        mView.get().setChannelListEnabled(true);
    }

    @Override
    public void setLiveWindow(int index, int channelId) {
        super.setLiveWindow(index, channelId);
        mView.get().setChannelListEnabled(true);
    }

    @Override
    public void setChannels(List<Integer> channels) {
        super.setChannels(channels);
        mView.get().setChannelListEnabled(true);
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!(getWindowView(windowIndex) == null)) {
            getWindowView(windowIndex).setCloseVisible(true);
        }
    }

    @Override
    public List<Group> getGroups() {
        return ((PlayWindowModel) model).getGroupList(0);
    }


    @Override
    public void pauseWindow(int windowIndex) {
        super.pauseWindow(windowIndex);
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        // The channel is marked active only if the window supports the function and its camera has
        // the light ability. A null windowInfo counts as inactive.
        boolean isSupportLight = isFunctionSupported(windowIndex);
        if (windowInfo != null && isSupportLight
                && PlayHelper.hasLightAbility(context, windowInfo.getWindowChannelInfo().getCameraParam())) {
            mView.get().setChannelActive(true);
        } else {
            mView.get().setChannelActive(false);
        }
        capture();
        mView.get().onChannelsHidden();
    }

    /**
     * Asks the model to start play for the selected window with a time string built from the given
     * pattern. Results come back on the handler below.
     */
    public void capture() {
        final int windowIndex = getWindowIndex();
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Only message code 1, carrying a SoundCameraStatusInfo, is handled. Other codes
                // and a null payload are ignored.
                if (msg.what == 1) {
                    SoundCameraStatusInfo soundStaus = (SoundCameraStatusInfo) msg.obj;
                    if (soundStaus == null) {
                        return;
                    }
                    // A camera with the "SearchLight" ability reports its search light state, and
                    // any other camera reports its white light state.
                    boolean needSearchLight = PlayHelper.hasCameraAbility(PlaySoundPresenter.this.context, windowInfo.getWindowChannelInfo().getCameraParam(), "SearchLight");
                    boolean isEnable = needSearchLight ? soundStaus.isSearchLightOn() : soundStaus.isWhiteLightOn();
                    PlaySoundPresenter.this.mView.get().showChannelName("", isEnable);

                    // Elapsed time is the client clock minus the status's local time, in ms,
                    // divided by 1000 and then by 2. For example, 10,000 ms gives 5, and a
                    // countdown of 30 passes 25 to the view.
                    int useTime = (int) (System.currentTimeMillis() - soundStaus.getClientLocalTime()) / 1000 / 2;
                    int tempAngle = soundStaus.getCountDownTime() - useTime;
                    PlaySoundPresenter.this.mView.get().isTouchThrottled(tempAngle);
                }
            }
        };
        ((PlayWindowModel) model).startWindowPlay(windowInfo, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), handler);
    }


    @Override
    protected void onWindowReset(int index) {
        // Talk only stops when this exact window is the talk window, and -1 means no talk window.
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkWindow() != -1 && index == talkDispatcher.getTalkWindow()) {
            talkDispatcher.stopTalk();
        }
        BaseCustomView windowView = getWindowView(index);
        if (windowView != null) {
            windowView.resetAll();
            windowManager.setWindowState(PlayHelper.WinState.NORMAL, index, "");
        }
    }


    @Override
    protected void onWindowRefresh(int index) {
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkWindow() != -1 && index == talkDispatcher.getTalkWindow()) {
            // 窗口在说话，则停止说话
            talkDispatcher.stopTalk();
        }
    }


    public void saveMaxState(boolean isMax, int channelId) {
        LogUtil.d("jdoe", "saveIsMax isMax:" + isMax + "--channel:" + channelId);
        ((PlayWindowModel) model).setPreviewMaxWindow(isMax, channelId);
    }

    @Override
    public void onStateChanged(boolean isPlaying, boolean isAuthor) {

    }
    @Override
    protected void onWindowStopped(int index) {

    }

    /**
     * Order matters: the base start runs first, then the selected window is paused, which starts
     * the status query, and finally its maximized state is saved.
     */
    @Override
    protected void onPlayStart() {
        super.onPlayStart();
        onPlayChanged(false);
        setLoading(true);
        int windowIndex = getWindowIndex();
        pauseWindow(windowIndex);
        updateMaxState();
    }

    @Override
    public void onPlayChanged(boolean show) {

    }

    /**
     * Saves the maximized state only for a full-screen window. The channel id comes from the
     * window info, or from the resolved channel, and the method stops if that channel is null. A
     * full window with no window info saves -1000. Integer.parseInt throws on a device id that is
     * not numeric.
     */
    public void updateMaxState() {
        WindowInfo windowInfo = getWindowInfo(getWindowIndex());
        if (windowInfo != null && isWindowFull(getWindowIndex())) {
            int mChannelId;
            // ids from 1000000 on carry the channel id directly
            if (Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
                mChannelId = Integer.parseInt(windowInfo.getChannelId());
            } else {
                Channel channel = PlayHelper.resolveChannel(windowInfo);
                if (channel == null) {
                    return;
                }
                mChannelId = channel.getId();
            }
            saveMaxState(true, mChannelId);
        } else if (isWindowFull(getWindowIndex())) {
            saveMaxState(true, -1000);
        }
    }

    public void setLoading(boolean isLoading) {

    }


}
