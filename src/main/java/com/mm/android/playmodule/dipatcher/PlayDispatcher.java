/*
 * Receives the media player's per-window callbacks and turns them into view and repository updates
 * for each play window. The inner PlayListener is registered on the controller in the constructor.
 * Its status callback posts work to handler and drops the event if the view is gone, inactive or
 * the window is off the current page. It then updates window state, cover and loading, and passes
 * the resolved status to dispatchPlayResult, which picks the text and event code to show by camera
 * kind and result code. When playback ends, playNextRecord and seekPlaybackFile move to the next
 * record file, and state is shared through per-window repository flags such as "waiting_preview",
 * "status_seek", "record_current_index" and "winCell".
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.ModuleEvent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.playback.PlaybackParams;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.FloatPlayWindow;

import org.aspectj.lang.JoinPoint;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description 事件分发类
 */
public class PlayDispatcher<T extends PlaybackContract.View2, F extends PlayModel> extends BasePresenter2<T, F> {

    /**
     * Created with the dispatcher and handed to the controller in the constructor, so player
     * callbacks from that controller arrive at this one listener.
     */
    PlayListener playListener = new PlayListener();

    /**
     * Status handling and the delayed password texts are posted through this handler.
     */
    Handler handler;

    public PlayDispatcher(WeakReference<T> ref, F repo, PlayController controller, PlayDelegate basePresenter2, PlayPresenter playPresenter) {
        super(ref, repo, controller, basePresenter2, playPresenter);
        controller.setMediaPlayListener(playListener);
        // The no-argument Handler binds to the Looper of the constructing thread and throws if
        // that thread has none, so the dispatcher must be built on a Looper thread such as the
        // main thread.
        handler = new Handler();
    }

    /**
     * Starts a pending call at most once, and only for an HttpRTCamera window: when the
     * "waiting_preview" flag is true and presenterHelper is a PlayBasePresenter2, it sets the flag
     * to false and runs startCall(false). It is called after failures, after started streams and
     * from the HTTP error branches, so the pending call starts whatever the preview outcome.
     */
    private void handleWaitingPreview(final int winIndex, WindowInfo windowInfo) {
        if (windowInfo == null || !(windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera)) {
            return;
        }
        // getFlag returns null for a window that never had the key, so the null check must come
        // before the unboxing cast, which would otherwise throw NullPointerException.
        if (repository.getFlag(winIndex, "waiting_preview") != null) {
            boolean waitingPreview = (boolean) repository.getFlag(winIndex, "waiting_preview");
            LogHelper.d("waylen", "talk waiting:" + waitingPreview, null);
            if (waitingPreview && presenterHelper instanceof PlayBasePresenter2) {
                // The flag is cleared before startCall so a later status callback for the same
                // window finds false and does not start a second call.
                repository.addFlag(winIndex, "waiting_preview", false);
                ((PlayBasePresenter2) presenterHelper).startCall(false);
            }
        }
    }

    /**
     * 如果播放设备是直连设备, 回调要区分登录错误or播放错误
     */
    private PlayStatusType resolvePlayStatus(WindowInfo windowInfo, PlayStatusType playStatusType, int code) {
        // Only direct cameras are remapped. A DirectRTCamera or DirectPBCamera reporting
        // eStatusUnknow with a nonzero code, say 5, becomes ePlayFailed and takes the failure
        // path. Code 0, any other status, every other camera kind and a null window pass through
        // unchanged.
        if (windowInfo == null) {
            return playStatusType;
        } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera ||
                windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) {
            if (code != 0 && playStatusType == PlayStatusType.eStatusUnknow) {
                return PlayStatusType.ePlayFailed;
            } else {
                return playStatusType;
            }
        }
        return playStatusType;
    }


    /**
     * Chooses what the window shows after onPlayeStatusCallback has updated its state. Camera
     * kinds split three ways: direct, RTSP and HTTP cameras (real-time or playback), which need a
     * resolvable device and channel; FileCamera; and CloudPBCamera. Any other camera kind shows
     * nothing here.
     */
    private void dispatchPlayResult(final int winIndex, WindowInfo windowInfo, PlayStatusType playStatusType, int xmResultCode) {
        LogHelper.i("loginopt", "PlayDispatcher.dispatchPlayResult, winIndex:" + winIndex
                + ", status type:" + playStatusType + ", code:" + xmResultCode, null);
        // Returns without any update once the view is no longer active.
        if (!!!viewRef.get().isViewActive()) {
            return;
        }
        // The result code is compared below as its decimal string, so -1 becomes "-1" and 13005
        // becomes "13005".
        String code = String.valueOf(xmResultCode);
        if (windowInfo == null) {
            // With no window info, the window just goes back to NORMAL with empty text.
            repository.setWindowState(PlayHelper.WinState.NORMAL, winIndex, "");
            return;
        }
        if (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
            Device device = PlayHelper.resolveDevice(windowInfo);
            Channel channel = PlayHelper.resolveChannel(windowInfo);
            // If the device or channel cannot be resolved from the window, the push_chn_not_exist
            // text is shown with the code and event 1001, and nothing else runs.
            if (device == null || channel == null) {
                String detail = viewRef.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist) + PlayConstants.SEPARATOR + xmResultCode;
                viewRef.get().showWindowText(winIndex, 1001, detail);
                return;
            }
            // For a started stream, real-time kinds take a thumbnail and playback kinds only drop
            // the cover; both then show the channel name with event 1000.
            if (playStatusType == PlayStatusType.eStreamPlayed) {
                if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera)
                        && viewRef.get().isViewActive()) {
                    // The cover stays up when the cloud device is reported offline.
                    if (!PlayHelper.isCloudDeviceOffline(windowInfo)) {
                        presenterHelper.getWindowView(winIndex).hideCover();
                    }
                    // The thumbnail path comes from the device IP, the channel number and whether
                    // the channel id exceeds 1000000. The same path is saved by takeSnapshot and
                    // then sent, together with the IP, in a device_snapshot_action event.
                    String captureFile = ProviderFactory.getDMSSPlayCompatibleProvider().getChannelThumbPath(device.getIp(), channel.getNum(), channel.getId() > 1000000);
                    repository.takeSnapshot(winIndex, captureFile, false);
                    Bundle bundle = new Bundle();
                    bundle.putString("ip", device.getIp());
                    bundle.putString("captureFile", captureFile);
                    new DeviceManagerCommonEvent("device_snapshot_action", bundle).notifyEvent();
                }
                if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)
                        && viewRef.get().isViewActive()) {

                    presenterHelper.getWindowView(winIndex).hideCover();
                }

                String detail = channel.getName() + PlayConstants.SEPARATOR + xmResultCode;
                viewRef.get().showWindowText(winIndex, 1000, detail);
            } else {
                // Failure statuses first show the provider's error text with the channel name and
                // code under event 1001. The camera-kind checks below then run as well and may
                // show another text after it.
                if (playStatusType == PlayStatusType.ePlayFailed
                        || playStatusType == PlayStatusType.eBadFile
                        || playStatusType == PlayStatusType.eStatusTimeOut) {
                    String detail = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), xmResultCode, "") + "-" + channel.getName()
                            + PlayConstants.SEPARATOR + xmResultCode;
                    // Codes 199 and 4001 instead open the player activity with a login-mode change
                    // for the device and end handling here, skipping all camera-specific checks
                    // below.
                    if (199 == xmResultCode || 4001 == xmResultCode) {
                        notifyDeviceEvent(device.getId(), device.getType());
                        return;
                    } else {
                        viewRef.get().showWindowText(winIndex, 1001, detail);
                    }
                }
                // For RTSP cameras, code 7 shows the cloud password text with event 1004, and
                // codes 3, 9050 and 13005 show the modified-password login text with event 1005.
                // Code 13031 stops the window, sets REFRESH and shows the error text with 1001.
                if (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera) {
                    //播放失败，设备密码错误
                    if (code.equalsIgnoreCase("7") || code.equalsIgnoreCase("3")
                            || code.equalsIgnoreCase("9050") || code.equalsIgnoreCase("13005")) {
                        String tip;
                        int event = 1004;
                        if (code.equalsIgnoreCase("7")) {
                            tip = viewRef.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                        } else {
                            tip = viewRef.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                            event = 1005;
                        }
                        final String detail = tip + "-" + channel.getName() + PlayConstants.SEPARATOR + xmResultCode;
                        final int eventCode = event;
                        // The password text is posted 5 ms later through handler, so it is shown
                        // after anything already shown in this pass, such as the 1001 text from an
                        // ePlayFailed status.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewRef.get().showWindowText(winIndex, eventCode, detail);
                            }
                        }, 5);
                    } else if (code.equalsIgnoreCase("13031")) {
                        presenterHelper.stopPlay(winIndex);
                        repository.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                        String detail = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), xmResultCode, "") + "-" + channel.getName()
                                + PlayConstants.SEPARATOR + xmResultCode;
                        viewRef.get().showWindowText(winIndex, 1001, detail);
                    }
                } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
                    //播放失败，设备密码错误
                    if (code.equalsIgnoreCase("1000005")
                            || code.equalsIgnoreCase("401000")
                            || code.equalsIgnoreCase("9050")
                            || code.equalsIgnoreCase("13005")) {
                        // HTTP cameras use the same split with their own codes: 1000005 gives the
                        // cloud password text with 1004, while 401000, 9050 and 13005 give the
                        // modified-password text with 1005.
                        String tip;
                        int event = 1004;
                        if (code.equalsIgnoreCase("1000005")) {
                            tip = viewRef.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                        } else {
                            tip = viewRef.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                            event = 1005;
                        }
                        final String detail = tip + "-" + channel.getName() + PlayConstants.SEPARATOR + xmResultCode;
                        final int eventCode = event;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewRef.get().showWindowText(winIndex, eventCode, detail);
                            }
                        }, 5);
                        // Once the delayed text is queued, any pending call for an HttpRTCamera
                        // window is started.
                        handleWaitingPreview(winIndex, windowInfo);
                    } else if (code.equalsIgnoreCase("400000")
                            || code.equalsIgnoreCase("-1")
                            || code.equalsIgnoreCase("403000")
                            || code.equalsIgnoreCase("404000")
                            || code.equalsIgnoreCase("408000")
                            || code.equalsIgnoreCase("500000")
                            || code.equalsIgnoreCase("503000")
                            || code.equalsIgnoreCase("504000")
                            || code.equalsIgnoreCase("503006")
                            || code.equalsIgnoreCase("13031")) {
                        // The listed HTTP codes, for example 400000, -1 or 503006, stop the window
                        // and put it in REFRESH before the error text is shown, and then start any
                        // pending call.
                        presenterHelper.stopPlay(winIndex);
                        repository.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                        String detail = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), xmResultCode, "") + "-" + channel.getName()
                                + PlayConstants.SEPARATOR + xmResultCode;
                        viewRef.get().showWindowText(winIndex, 1001, detail);
                        handleWaitingPreview(winIndex, windowInfo);
                    }
                } else {
                    // The only kinds that reach this branch are DirectRTCamera and DirectPBCamera.
                    // A nonzero code shows the error text. When P2PLoginHelper reports a device
                    // password error, the device's stored logins are deleted, and the kind of
                    // error that needs no unlock uses event 1005 instead of 1001.
                    if (xmResultCode != 0) {
                        String detail = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), xmResultCode, "") + "-" + channel.getName()
                                + PlayConstants.SEPARATOR + xmResultCode;
                        boolean devError = P2PLoginHelper.isDevPwdError(xmResultCode);
                        int code2Error = 1001;
                        if (devError) {
                            LoginModule.instance().delDevicesLoginByDevice(device);
                            if (P2PLoginHelper.isDevPwdErrorWithoutUnlock(xmResultCode)) {
                                code2Error = 1005;
                            }
                        }
                        viewRef.get().showWindowText(winIndex, code2Error, detail);
                    } else {
                        // With code 0, a DirectPBCamera window whose "status_seek" flag is true
                        // stops its loading indicator and has the flag cleared, so later zero-code
                        // statuses change nothing here.
                        if (repository.getFlag(winIndex, "status_seek") != null
                                && (boolean) repository.getFlag(winIndex, "status_seek")
                                && windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) {
                            BaseCustomView baseCustomView = repository.getCustomView(winIndex);
                            if (baseCustomView != null) {
                                baseCustomView.stopLoading();
                            }
                            repository.addFlag(winIndex, "status_seek", false);
                        }
                    }
                }
            }
        } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof FileCamera) {
            // File playback shows no channel name: a started stream calls showWindowPair with
            // 1000, and a failure shows the provider's error text and code with 1001.
            if (playStatusType == PlayStatusType.eStreamPlayed) {
                viewRef.get().showWindowPair(winIndex, 1000);

            } else if (playStatusType == PlayStatusType.ePlayFailed
                    || playStatusType == PlayStatusType.eBadFile
                    || playStatusType == PlayStatusType.eStatusTimeOut) {
                String detail = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), xmResultCode, "") + PlayConstants.SEPARATOR + xmResultCode;
                viewRef.get().showWindowText(winIndex, 1001, detail);
            }
        } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof CloudPBCamera) {
            // Cloud playback shows empty text with 1000 for a started stream, the cloud password
            // text with 1004 for code 11, and the error text with 1001 for codes 0, 7, 13 and 4;
            // any other code shows nothing. Because only eStreamPlayed is tested first, a status
            // that has not started but carries code 0 reaches the 1001 branch.
            if (playStatusType == PlayStatusType.eStreamPlayed) {
                viewRef.get().showWindowText(winIndex, 1000, "");

            } else if (code.equalsIgnoreCase("11")) {
                String detail = viewRef.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error) + PlayConstants.SEPARATOR + xmResultCode;
                viewRef.get().showWindowText(winIndex, 1004, detail);
            } else if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("7") || code.equalsIgnoreCase("13") || code.equalsIgnoreCase("4")) {
                String detail = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), xmResultCode, "") + PlayConstants.SEPARATOR + xmResultCode;
                viewRef.get().showWindowText(winIndex, 1001, detail);
            }
        }
    }

    /**
     * Puts the device id and type under "deviceID" and "deviceType" and opens the player activity
     * with changeLoginModeEvent; dispatchPlayResult calls it for codes 199 and 4001.
     */
    public void notifyDeviceEvent(int devId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceID", devId);
        bundle.putInt("deviceType", type);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.changeLoginModeEvent, bundle);
    }

    /**
     * Moves an RTSP or HTTP playback window to its next record file after ePlayEnd and returns
     * true only while a next file exists. The index starts from the "record_current_index" flag (0
     * if unset), and the records come from the PlaybackParams in the "winCell" flag. Example: with
     * 3 records and index 2, the next index 3 is out of range, so it wraps to 0 with lastFile
     * true. seekPlaybackFile then points the camera at the first file without stopping the window,
     * and this returns false, so the caller stops the window and shows replay.
     */
    private boolean playNextRecord(final int winIndex) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(winIndex));
        if (windowInfo == null || windowInfo.getWindowChannelInfo().cameraParam == null) {
            return false;
        }

        Camera param = windowInfo.getWindowChannelInfo().cameraParam;
        if (param instanceof RTSPPBCamera || param instanceof HttpPBCamera) {
            int index = repository.getFlag(winIndex, "record_current_index") != null ? (int) repository.getFlag(winIndex, "record_current_index") : 0;
            index++;
            boolean lastFile = false;
            PlaybackParams localRecords = (PlaybackParams) repository.getFlag(winIndex, "winCell");
            if (null != localRecords) {
                List<NET_RECORDFILE_INFO> records = localRecords.getRecords();
                // A missing or empty record list returns false, which leaves the caller to stop
                // the window and show replay.
                if (null != records && records.size() > 0) {
                    if (index >= records.size()) {
                        index = 0;
                        lastFile = true;
                    }
                    NET_RECORDFILE_INFO record = records.get(index);
                    LogHelper.i("waylen_pb", index + " next  " + (record.filename != null ? String
                            .valueOf(record.filename) : null), null);
                    seekPlaybackFile(winIndex, windowInfo, index, record, lastFile, 0);
                    return !lastFile;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Points a playback camera at a record file and offset and stores the camera, the extra
     * attributes and the index in the repository. Unless lastFile is true, it then stops the
     * window and selects it again. Only RTSPPBCamera and HttpPBCamera are changed; any other
     * camera kind returns with nothing stored.
     */
    public void seekPlaybackFile(int winIndex,
                                 WindowInfo windowInfo, int index,
                                 NET_RECORDFILE_INFO record, boolean lastFile, long offset) {
        if (windowInfo == null || windowInfo.getWindowChannelInfo().cameraParam == null) {
            return;
        }

        Camera param = windowInfo.getWindowChannelInfo().cameraParam;
        // record must not be null; a null filename leaves the file id null.
        String fileId = record.filename != null ? String.valueOf(record.filename) : null;
        if (param instanceof RTSPPBCamera || param instanceof HttpPBCamera) {
            if (param instanceof RTSPPBCamera) {
                RTSPPBCamera tempPBCamera = (RTSPPBCamera) param;
                RTSPPBCameraParam cameraParam = (RTSPPBCameraParam) tempPBCamera.getCameraParam();
                cameraParam.getRtspExtInfo().setFileId(fileId);
                // The long offset is narrowed to int; playNextRecord always passes 0.
                cameraParam.setOffsetTime((int) offset);
            } else if (param instanceof HttpPBCamera) {
                HttpPBCamera tempPBCamera = (HttpPBCamera) param;
                HttpPBCameraParam cameraParam = tempPBCamera.getCameraParam();
                cameraParam.getHttpExtInfo().setFileId(fileId);
                cameraParam.setOffsetTime((int) offset);
            }
            repository.addCamera(winIndex, param);
            repository.addExtendAttributeInfo(windowInfo.getParams());
            // Storing the index here is what lets the next playNextRecord call continue from this
            // file.
            repository.addFlag(winIndex, "record_current_index", index);
            // When lastFile is true, the window is neither stopped nor reselected here;
            // playNextRecord's caller stops it and sets REPLAY.
            if (!lastFile) {
                presenterHelper.stopPlay(winIndex);
                presenterHelper.selectWindow(winIndex);
            }
        }
    }


    /**
     * Handles the player controller's callbacks. Only the status callback is moved onto handler;
     * the time, range, span and data callbacks reach the view directly.
     */
    public class PlayListener extends IMediaPlayListener {

        @Override
        public void onPlayeStatusCallback(final int winIndex, final PlayStatusType playStatusType, final int xmResultCode) {
            LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, winIndex:" + winIndex
                    + ",playStatusType:" + playStatusType + ", playStatusType:" + xmResultCode + "--mView.get():" +
                    viewRef.get() + "--" + (viewRef.get() != null && viewRef.get().isViewActive()) + "--mPresenter.isInCurPage(winIndex):" + presenterHelper.isWindowInCurrentPage(winIndex));
            // All status handling runs in a Runnable posted to handler, so posted events run one
            // at a time in posting order. The view checks happen inside the Runnable, at the
            // moment it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events for a missing or inactive view, or for a window that is not on the
                    // current page, are dropped.
                    if (viewRef.get() == null || !viewRef.get().isViewActive() || !presenterHelper.isWindowInCurrentPage(winIndex)) {
                        return;
                    }
                    PlayStatusType type = playStatusType;
                    WindowInfo info = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(winIndex));
                    // eStreamStartRequest only prepares the window: it sets the cover and loading,
                    // marks the view as streamed and sets PLAYING. It then returns without
                    // resolving the status or calling dispatchPlayResult.
                    if (type == PlayStatusType.eStreamStartRequest) {
                        BaseCustomView customView = presenterHelper.getWindowView(winIndex);
                        LogUtil.d("loginopt", "windowInfo:" + info + "--customView:" + customView);
                        if (customView != null) {
                            boolean isOffline = PlayHelper.isCloudDeviceOffline(info);
                            if (info != null && (viewRef.get() instanceof PreviewFragment || viewRef.get() instanceof DoorPreviewFragment
                                                 || viewRef.get() instanceof PlaybackFragment
                                                 || viewRef.get() instanceof FloatPlayWindow)) {
                                // The snapshot path uses the device serial, the window index and
                                // whether the numeric channel id is at least 1000000 (for example
                                // "1000003" gives true). A non-numeric channel id makes parseInt
                                // throw NumberFormatException.
                                String filePath = PlayHelper.buildSnapshotPath(info.getDeviceSn(), info.getIndex(), Integer.parseInt(info.getChannelId()) >= 1000000);
                                if (!FileUtils.isExistFile(filePath)) {
                                    filePath = "";
                                }


                                // On these views other than playback, an offline device gets only
                                // the offline cover with no loading; otherwise the cached image is
                                // shown under a loading indicator.
                                if (isOffline && !(viewRef.get() instanceof PlaybackFragment)) {
                                    customView.setCover(isOffline, filePath);
                                } else {
                                    customView.setCoverImg(filePath);
                                    customView.startLoading();
                                }
                            } else {
                                // Without window info, or on other view types, loading starts and
                                // the cover gets an empty path.
                                customView.startLoading();
                                customView.setCover(isOffline, "");
                            }
                            customView.setIsHadStreamed(true);
                            repository.setWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
                        }
                        return;
                    }
                    // From here on the resolved status is used, so a direct camera's eStatusUnknow
                    // with a nonzero code is treated as ePlayFailed in every branch below and in
                    // dispatchPlayResult.
                    PlayStatusType playStatusType = resolvePlayStatus(info, type, xmResultCode);
                    // The status is reported to the event collection provider only when the window
                    // has a play request id.
                    if (info != null && !TextUtils.isEmpty(info.getPlayRequestId())) {
                        ProviderFactory.getEventCollectionProvider().collectPlayStatus(info.getPlayRequestId(), info.getWindowChannelInfo().cameraParam, info.getStartPlayTime(), playStatusType.name(), xmResultCode);
                    }
                    LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, type:" + playStatusType + ", code:" + xmResultCode);
                    if (playStatusType == PlayStatusType.ePlayEnd
                            || playStatusType == PlayStatusType.ePlayFailed
                            || playStatusType == PlayStatusType.eBadFile
                            || playStatusType == PlayStatusType.eStatusTimeOut) {
                        // Playback end tries the next record first. If none follows, the window is
                        // stopped, set to REPLAY, loses e-zoom and shows pair 1002. In both cases
                        // the method returns before dispatchPlayResult.
                        if (playStatusType == PlayStatusType.ePlayEnd) {
                            boolean isPlaying = playNextRecord(winIndex);
                            if (!isPlaying) {
                                presenterHelper.stopPlay(winIndex);

                                repository.setWindowState(PlayHelper.WinState.REPLAY, winIndex, "");


                                repository.setEZoomEnable(winIndex, false);
                                viewRef.get().showWindowPair(winIndex, 1002);
                            }

                            return;
                        }
                        // Only ePlayFailed stops the window; bad file and timeout leave it as it
                        // is. All three then get REFRESH, unless the cloud device is offline, and
                        // the help view is shown.
                        if (playStatusType == PlayStatusType.ePlayFailed) {
                            presenterHelper.stopPlay(winIndex);
                        }
                        if (!PlayHelper.isCloudDeviceOffline(info)) {
                            repository.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                        }
                        if (presenterHelper.getWindowView(winIndex) != null) {
                            presenterHelper.getWindowView(winIndex).setHelpVisible(true);
                        }
                        handleWaitingPreview(winIndex, info);
                    } else if (playStatusType == PlayStatusType.eStreamPlayed) {
                        // For file cameras, stopAudioIfCurrent runs when the stream starts.
                        if (info != null && WindowInfo.CameraType.file.equals(info.getCameraType())) {
                            presenterHelper.stopAudioIfCurrent(winIndex);
                        }
                        // A started stream marks the window as streamed and PLAYING and turns
                        // e-zoom back on.
                        repository.setStreamPlayed(winIndex, true);

                        repository.setWindowState(PlayHelper.WinState.PLAYING, winIndex, "");


                        repository.setEZoomEnable(winIndex, true);
                        if (presenterHelper.getWindowView(winIndex) != null) {
                            final BaseCustomView customView = presenterHelper.getWindowView(winIndex);
                            customView.setHelpVisible(false);
                            customView.stopLoading();
                            // The cover is hidden 500 ms after loading stops, not at the same
                            // moment.
                            customView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    customView.hideCover();
                                }
                            }, 500);
                        }
                        if (info != null && !TextUtils.isEmpty(info.getPlayRequestId())) {
                            ProviderFactory.getEventCollectionProvider().collectStreamPlayed(info.getPlayRequestId(), info.getWindowChannelInfo().cameraParam, info.getStartPlayTime());
                        }
                        handleWaitingPreview(winIndex, info);
                    }
                    // Every status except eStreamStartRequest and ePlayEnd reaches here, including
                    // statuses with no branch above.
                    dispatchPlayResult(winIndex, info, playStatusType, xmResultCode);
                }
            });
        }

        @Override
        public void onShowBitrate(int winIndex, float bitrate) {
            // Bitrate is only logged.
            LogHelper.i("player_tag_bitrate", "" + bitrate, null);
        }

        @Override
        public void onReceiveData(int winIndex, int dataLen) {
            LogHelper.i("player_tag_bitrate", winIndex + "  " + dataLen, null);
            super.onReceiveData(winIndex, dataLen);
            // Received byte counts are added to the window's view when one exists; the byte-array
            // overload below only logs the length.
            if (presenterHelper.getWindowView(winIndex) != null) {
                presenterHelper.getWindowView(winIndex).addBytes(dataLen);
            }
        }

        @Override
        public void onReceiveData(int winIndex, byte[] data, int dataLen) {
            super.onReceiveData(winIndex, data, dataLen);
            LogHelper.i("player_tag_bitrate1", "" + dataLen, null);
        }

        @Override
        public void onPlayTime(int winIndex, long time) {
            // Time, span and range callbacks go straight to the view without the active-view check
            // that the status callback makes.
            viewRef.get().showWindowTime(winIndex, time);
            LogHelper.i("player_tag", "" + time, null);
        }

        @Override
        public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
            viewRef.get().showWindowSpan(winIndex, time, stamp);
            LogHelper.i("player_tag_Stamp", time + "  " + stamp, null);
        }

        @Override
        public void onFileTime(int winIndex, long time, long timeStamp) {
            viewRef.get().showWindowRange(winIndex, time, timeStamp);
            LogHelper.i("player_tag_file", time + "  " + timeStamp, null);
        }


        @Override
        public void onResolutionChanged(int winIndex, int width, int height) {
            LogHelper.i("player_tag_resolution", "width:" + width + "height" + height, null);
            // The ratio uses integer division: 1920x1080 gives 1 and leaves the proportion alone,
            // while 3840x1080 gives 3 and stores the width and height.
            if (width / height >= 2) {
                repository.setViewProportion(winIndex, width, height);
            }
        }

        @ModuleEvent(moduleName = "PlayDispatcher")
        @Override
        public void onStreamLogInfo(int winIndex, String info) {
            // Both annotated callbacks only delegate to the base listener.
            super.onStreamLogInfo(winIndex, info);
        }

        @ModuleEvent(moduleName = "PlayDispatcher")
        @Override
        public void onProgressStatus(int winIndex, String progressInfo) {
            super.onProgressStatus(winIndex, progressInfo);
        }

        /** Marks the window with the flag (true), as "waiting_preview" or "status_seek" are set. */
        public void setFlag(int winIndex, String key) {
            // The value is kept per window in the repository. handleWaitingPreview and
            // dispatchPlayResult read it back with getFlag and treat a missing entry as unset.
            repository.addFlag(winIndex, key, true);
        }

        /** Clears the window's flag (false). */
        public void clearFlag(int winIndex, String key) {
            repository.addFlag(winIndex, key, false);
        }
    }

    /** Woven body of PlayListener.setFlag, run by SetFlagInvoker. */
    static final void setFlagBody(PlayDispatcher.PlayListener listener, int winIndex, String key, JoinPoint joinPoint) {
        // Delegates to the given listener, so the flag lands in that listener's enclosing
        // dispatcher repository.
        listener.setFlag(winIndex, key);
    }

    /** Woven body of PlayListener.clearFlag, run by ClearFlagInvoker. */
    static final void clearFlagBody(PlayDispatcher.PlayListener listener, int winIndex, String key, JoinPoint joinPoint) {
        // Works like setFlagBody but leaves the flag false.
        listener.clearFlag(winIndex, key);
    }
}
