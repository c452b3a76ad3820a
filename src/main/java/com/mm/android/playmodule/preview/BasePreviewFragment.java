/*
 * Base fragment for live-preview screens that turns outside events and screen results into calls
 * on the presenter `mPresenter`. Event-bus handlers turn device renames, stream changes and
 * channel renames into presenter calls. `onStart` enables orientation detection on the first start
 * only and resumes play on every later start. Pop windows for stream settings and favorites are
 * kept in fields, and the favorite one is rebuilt on each `showLiveIndex`. `onActivityResult`
 * turns results from the channel picker and from request 122 into window changes. Subclasses
 * supply `enableOrientationDetector` and the concrete presenter type.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.LiveContract;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.playmodule.views.popwindow.VideoParamPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends LiveContract.Presenter> extends BasePlayFragment<T> implements LiveContract.View2 {

    /**
     * `setLiveVisible` acts on this only when it is a `StreamPopWindow` or a
     * `VideoParamPopWindow`; null or any other type is ignored.
     */
    protected BasePopWindow streamPopWindow;
    /**
     * At most one favorite pop window is referenced here, because `showLiveIndex` dismisses and
     * drops the old one before it creates a new one.
     */
    protected BasePopWindow favPopWindow;
    /**
     * Cleared on the first `onStart`, so later starts resume play instead of enabling the
     * orientation detector again.
     */
    protected boolean firstStart = true;
    protected boolean isCloudPreview = false;
    protected boolean isRecording = false;

    /**
     * Runs on the main thread and hands the whole `VKEvent` to the presenter without filtering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VKEvent vkEvent) {
        mPresenter.onVkEvent(vkEvent);
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        // Base handling runs first. The type checks below are separate ifs, not else-ifs, so each
        // matching branch runs. Codes are compared ignoring case.
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof DMSSCommonEvent) {
            String event = baseEvent.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(event)) {
                // Device rename: the serial and the new name from the bundle go to `changeStream`;
                // a missing key yields null.
                Bundle bundle = ((DMSSCommonEvent) baseEvent).getBundle();
                String devSN = bundle.getString("deviceId");
                String name = bundle.getString("devName");
                mPresenter.changeStream(devSN, name);
            } else if (DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY.equalsIgnoreCase(event)) {
                // The "devPreviewType" extra is read as the channel number and "devPlaybackType"
                // as the stream type. A missing int key reads as 0, so live would start on channel
                // 0 with stream type 0.
                Bundle bundle = ((DMSSCommonEvent) baseEvent).getBundle();
                String devSN = bundle.getString("deviceId");
                int chnNo = bundle.getInt("devPreviewType");
                int streamType = bundle.getInt("devPlaybackType");
                mPresenter.startLive(devSN, chnNo, streamType);
            }
        }
        if (baseEvent instanceof DeviceManagerCommonEvent) {
            // A channel rename restarts live for that device channel, carrying the new name.
            if ("mofify_channel_name_action".equalsIgnoreCase(baseEvent.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
                String devSN = bundle.getString("deviceId");
                int chnNo = bundle.getInt("channelNum");
                String name = bundle.getString("channelName");
                mPresenter.startLiveWithName(devSN, chnNo, name);
            }
        }
        if (baseEvent instanceof PlayEvent) {
            if (PlayEvent.sharedLinStopAction.equalsIgnoreCase(baseEvent.getCode())) {
                // Calls this fragment's own `onStop` directly, so the stop logic runs while the
                // fragment stays attached.
                onStop();
            }
        }
    }

    protected abstract void enableOrientationDetector();

    @Override
    protected void initView(View contentview) {
        super.initView(contentview);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            enableOrientationDetector();
            firstStart = false;
            return;
        }
        // Only starts after the first reach this line, so returning to the screen resumes the
        // earlier playback.
        mPresenter.resumePlay();

    }

    @Override
    protected void stopAllWindows() {
        // Live is stopped before the windows are cleared, and the empty state is shown last.
        mPresenter.stopLive();
        mPresenter.clearWindows();
        showEmpty();
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showLiveIndex(int windowIndex) {

        // Drops rapid repeat taps, so one double tap cannot build two favorite pop windows.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        if (favPopWindow != null) {
            favPopWindow.dismiss();
            favPopWindow = null;
        }

        // The last argument tells the factory whether the screen is in portrait mode.
        favPopWindow = popWindowFactory.createFavoritePopWindow(getActivity(), PopWindowFactory.PopWindowType.fav, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter, windowIndex);

        // Placement: on a pad, the window sits at the bottom, shifted right by the left-menu
        // width. On a phone in landscape, it sits at the right edge with no offset. On a phone in
        // portrait, it drops down below `playWindow`, and gravity and offset are unused.
        int offset = 0;
        int gravity = Gravity.BOTTOM;
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            offset = getResources().getDimensionPixelSize(PlayModuleResources.DimenRes.left_menu_width);
        } else if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            gravity = Gravity.RIGHT;
        }
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port && !ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            favPopWindow.showAsDropDown(playWindow);
        } else {
            favPopWindow.showAtLocation(playWindow, gravity, offset, 0);
        }
        // `prepare` runs after the window is shown, again with the portrait flag.
        favPopWindow.prepare(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    public void setLiveEnabled(boolean bEnabled) {

    }

    @Override
    public void setLiveVisible(boolean bVisible) {
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow) streamPopWindow).setConfigVisible(bVisible);
        } else if (streamPopWindow instanceof VideoParamPopWindow) {
            // A video-param window has no config toggle, so hiding it dismisses it; showing it
            // does nothing.
            if (!bVisible) {
                streamPopWindow.dismiss();
            }
        }
    }

    @Override
    public void setChannelEnabled(int windowIndex, boolean bEnabled) {

    }

    @Override
    public void showLiveRange(final int windowIndex, final int range) {
        // Non-cancelable prompt. Confirm toggles recording on the window and then reports live
        // stopped with `range`, on the UI thread; cancel only closes the dialog.
        new CommonAlertDialog.Builder(getActivity()).setMessage(PlayModuleResources.PlaybackStrings.preview_recoding).setCancelable(false).setPositiveButton(PlayModuleResources.PlaybackStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int id) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.toggleRecord(windowIndex);
                        mPresenter.onLiveStopped(range);
                    }
                });
            }
        }).setNegativeButton(PlayModuleResources.PlaybackStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showLiveDevice(final Device device, int windowId) {
        // Opens the device function screen, passing `windowId` as "channelNum" and flagging that
        // the request came from the play page.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity")
                .withSerializable("device", device)
                .withInt("channelNum", windowId)
                .withBoolean("is_from_play_page", true).navigation();

    }

    @Override
    public void showWindowMode(int windowIndex, int windowMode) {
        super.showWindowMode(windowIndex, windowMode);
        // Each window-mode change pauses that window once the base class has applied it.
        mPresenter.pauseWindow(windowIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 is the channel picker. RESULT_OK picks a single channel for an
        // invalid window index, and result 1 replaces the selected window with a list of channels.
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing "channelId" extra gives -1.
                int channelId = data.getIntExtra("channelId", -1);
                mPresenter.setLiveWindow(PlayConstants.INVALID_VALUE, channelId);
            } else if (resultCode == 1) {
                String cloudVideoSourceType = data.getStringExtra("previewType");
                List<Integer> result = new ArrayList<>();
                // For a cloud source, the channel list comes from the presenter by device serial.
                // Otherwise the intent's "gIds" integer list replaces the empty list.
                if (cloudVideoSourceType != null && "cloud".equals(cloudVideoSourceType)) {
                    String deviceId = data.getStringExtra("deviceSN");
                    result.addAll(mPresenter.getChannelList(deviceId));
                } else {
                    result = data.getIntegerArrayListExtra("gIds");
                }
                // The currently selected window is closed before the new channel set is applied.
                mPresenter.closeWindow(mPresenter.getWindowIndex());
                mPresenter.setChannels(result);
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // Request 122 returns a "talkId", which is -1 when absent, and reports it as the
            // window where live started.
            int windowId = data.getIntExtra("talkId", -1);
            mPresenter.onLiveStarted(windowId);
        }
    }

    /**
     * Only stored here, for subclasses to read.
     */
    public void setCloudPreview(boolean bCloudPreview) {
        isCloudPreview = bCloudPreview;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }
}
