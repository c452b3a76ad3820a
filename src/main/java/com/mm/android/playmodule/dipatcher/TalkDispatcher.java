/*
 * Starts and stops two-way audio talk, either for the selected preview window or directly for a
 * device channel, through one LCOpenSDK_Talk instance. The talk and startTalk methods check the
 * record-audio permission, build a BaseTalker, serialize it to JSON and hand it to the SDK with
 * talkListener attached. The SDK answers through TalkListener.onTalkResult, which reports the
 * result to event collection and posts one of the codes 1001 to 1004 to handler. handleTalkResult
 * then updates the talking state, the microphone and the view on the handler's thread. stopTalk
 * ends the SDK session at once but resets talkWindow and talking in a posted runnable.
 */
package com.mm.android.playmodule.dipatcher;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.lorreno.opensdk.LCOpenSDK_Talk;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.analytics.aspect.ModuleEvent;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.dmss.permission.PermissionExCallback;
import com.mm.android.mobilecommon.dmss.permission.Permissionser;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.playmodule.PlayModuleResources.PlaybackStrings;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.LiveContract;
import com.mm.android.playmodule.mvp.contract.WindowContract;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.preview.PreviewModel;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;
import com.mm.android.playmodule.talker.BaseTalker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;

/**
 * Both type parameters come from BasePresenter2; the channel-mode path in talk casts model to
 * PreviewModel, so channel talk needs a model of that type.
 */
public class TalkDispatcher<T extends LiveContract.View2, F extends PlayModel> extends BasePresenter2<T, F> {

    /**
     * Set only by startTalkOnWindow once a talker is built, and reset to -1 inside the runnable
     * posted by stopTalk, so it keeps its old value for a while after stopTalk returns.
     */
    private int talkWindow = -1;//当前在对讲的窗口
    /**
     * Holds the channel given to startTalk or the parsed device id from startTalkOnWindow;
     * stopTalk resets it to -1 at once, unlike talkWindow and talking.
     */
    private int activeChannel = -1;//当前对讲的通道，-1：没连接
    /**
     * Tracks whether SDK microphone capture is running; toggleSampleAudio reads it to decide which
     * way to switch.
     */
    private boolean sampleAudioOn = true;
    /**
     * Turns true only in handleTalkResult on code 1001 and false only in the runnable posted by
     * stopTalk.
     */
    private boolean talking;//当前是否在对讲

    /**
     * Overwritten at the start of each request and passed to the view's setTalkState, so the view
     * always gets the mode of the latest request.
     */
    private PlayHelper.TalkMode talkMode;

    /**
     * The last talker built, possibly null; onTalkResult sends it along with the collected result,
     * or an empty string when it is null.
     */
    private BaseTalker currentTalker;


    /**
     * Clearing the stored request id here means onTalkResult reports nothing until a new id is
     * stored under the same key.
     */
    public TalkDispatcher(WeakReference<T> view, F model, PlayController castController, PlayDelegate renderPresenter,
                          PlayPresenter presenterHelper) {
        super(view, model, castController, renderPresenter, presenterHelper);
        clearTalkRequestId();
    }

    /**
     * Runs on the handler's thread with the code chosen in onTalkResult; every code hides the
     * progress dialog shown when the talk was requested. Code 1001 marks talking, starts playback
     * and microphone capture, calls closeAudio with INVALID_VALUE and shows the talking state.
     * Code 1004 shows the busy toast. Any other code shows the failure toast. Both of these stop
     * the talk and hide the window tip.
     */
    private void handleTalkResult(int what) {
        viewRef.get().hideProgressDialog();
        if (what == 1001) {
            talking = true;
            sampleAudioOn = true;
            talkSdk.playSound();
            talkSdk.startSampleAudio();
            presenterHelper.closeAudio(PlayConstants.INVALID_VALUE);
            viewRef.get().setTalkState(true, true, talkMode);

            // The tip is shown only in channel mode; startTalk always uses device mode, so only
            // window talk can reach this.
            if (talkMode == PlayHelper.TalkMode.channel && presenterHelper.getWindowView(talkWindow) != null) {
                presenterHelper.getWindowView(talkWindow).setTalkTipVisible(true);
            }

            // Only a PlayPresenter2 helper is told the talk window. After startTalk, talkWindow is
            // not set, so this passes whatever window was last recorded.
            if (presenterHelper instanceof PlayPresenter2) {
                ((PlayPresenter2) presenterHelper).updateAlarmChannel(talkWindow);
            }
        } else if (what == 1004) {
            viewRef.get().showToastInfo(PlaybackStrings.talking_tip, Toast.LENGTH_SHORT);
            // stopTalk posts its own view update, so the setTalkState(true, false, ...) on the
            // next line reaches the view first, and the posted setTalkState(false, ...) follows
            // it.
            stopTalk();
            viewRef.get().setTalkState(true, false, talkMode);
            if (presenterHelper.getWindowView(talkWindow) != null) {
                presenterHelper.getWindowView(talkWindow).setTalkTipVisible(false);
            }
        } else {
            // Codes 1002 and 1003, and any other value, all land in this branch.
            viewRef.get().showToastInfo(PlaybackStrings.preview_talk_failed, Toast.LENGTH_SHORT);
            stopTalk();
            viewRef.get().setTalkState(true, false, talkMode);
            if (presenterHelper.getWindowView(talkWindow) != null) {
                presenterHelper.getWindowView(talkWindow).setTalkTipVisible(false);
            }
        }
    }

    /**
     * Talks to a device channel directly, with device mode and talk type fixed. Unlike talk, it
     * skips the window, stream and ability checks and never sets talkWindow. A running talk is
     * stopped first, so only one session runs on talkSdk.
     */
    public void startTalk(final int channel) {
        PlayHelper.TalkMode talkWay = PlayHelper.TalkMode.device;
        PlayHelper.TalkType type = PlayHelper.TalkType.talk;
        if (talking) {
            stopTalk();
        }
        talkMode = talkWay;
        // Without RECORD_AUDIO, a dialog names the app, read from the manifest meta-data key
        // app_name. A NameNotFoundException is only printed and leaves the name empty. The
        // positive button runs checkSinglePermission, whose four callbacks each go on to build and
        // start the talker.
        if (!Permissionser.getInstance().checkPermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String name = "";
            PackageManager packageManager = viewRef.get().getContextInfo().getPackageManager();
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        viewRef.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA);
                name = appInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appname = String.format(viewRef.get().getContextInfo().getString(PlaybackStrings.permission_audio_tips), name);
            new CommonAlertDialog.Builder(viewRef.get().getContextInfo())
                    .setMessage(appname)
                    .setPositiveButton(PlaybackStrings.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Each callback repeats the start sequence of the granted branch
                            // below, so the talk proceeds whichever callback fires, and the SDK
                            // result decides the outcome.
                            Permissionser.getInstance().checkSinglePermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {
                                @Override
                                public void onDeny(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    BaseTalker talker;
                                    talker = PlayHelper.createTalkerByDeviceId(channel, talkWay, type, model);
                                    if (talker != null) {
                                        talkSdk.setListener(talkListener);
                                        int soundQuality = ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(soundQuality);
                                        final String input = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(input);
                                        activeChannel = channel;
                                    }
                                }

                                @Override
                                public void onClose() {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    BaseTalker talker;
                                    talker = PlayHelper.createTalkerByDeviceId(channel, talkWay, type, model);
                                    if (talker != null) {
                                        talkSdk.setListener(talkListener);
                                        int soundQuality = ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(soundQuality);
                                        final String input = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(input);
                                        activeChannel = channel;
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    BaseTalker talker;
                                    talker = PlayHelper.createTalkerByDeviceId(channel, talkWay, type, model);
                                    if (talker != null) {
                                        talkSdk.setListener(talkListener);
                                        int soundQuality = ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(soundQuality);
                                        final String input = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(input);
                                        activeChannel = channel;
                                    }
                                }

                                @Override
                                public void onGuarantee(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    BaseTalker talker;
                                    talker = PlayHelper.createTalkerByDeviceId(channel, talkWay, type, model);
                                    currentTalker = talker;
                                    if (talker != null) {
                                        talkSdk.setListener(talkListener);
                                        int soundQuality = ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        talkSdk.setSEnhanceMode(soundQuality);
                                        final String input = Gsoner.getInstance().toJson(talker);
                                        talkSdk.playTalkWithJsonString(input);
                                        activeChannel = channel;
                                    }
                                }
                            });

                        }
                    })
                    .show();
        } else {
            // Permission already granted. A null talker skips every SDK call and leaves
            // activeChannel unchanged; the progress dialog is not hidden here.
            viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
            BaseTalker talker;
            talker = PlayHelper.createTalkerByDeviceId(channel, talkWay, type, model);
            currentTalker = talker;
            if (talker != null) {
                talkSdk.setListener(talkListener);
                // The stored enhance mode is shifted down by one before it reaches the SDK; for
                // example, a stored 2 is sent as 1.
                int soundQuality = ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                talkSdk.setSEnhanceMode(soundQuality);
                // Gson turns the talker's fields into the JSON the SDK reads, so any field must be
                // set before this call to take effect.
                final String input = Gsoner.getInstance().toJson(talker);
                talkSdk.playTalkWithJsonString(input);
                activeChannel = channel;
            }
        }
    }

    /**
     * Starts or toggles talk on the selected window. It runs the stop or switch logic, then the
     * info, stream and ability checks, records a speak event and checks permission. In channel
     * mode it asks the model first and otherwise starts at once; the actual start is always
     * startTalkOnWindow.
     */
    public void talk(final PlayHelper.TalkMode wayTalkMode, PlayHelper.TalkType type,
                     final boolean needClickTalk, boolean needWaitStream) {
        final int windowIndex = repository.getSelectedWindowIndex();

        if (talking) {
            // Example: talking, activeChannel -1, talk on window 0 and window 2 selected gives a
            // stop, a close-speak event, and a new talk on window 2. Any other case while talking,
            // such as the same window or a set activeChannel, only stops and returns, so the call
            // works as a toggle.
            if (windowIndex != talkWindow && activeChannel == -1) {
                stopTalk();
                ProviderFactory.getEventCollectionProvider()
                        .setPropertyWithTarget(EventCollectionType.EventType.dm_home_preview_closeSpeak.type,
                        EventCollectionType.EventType.dm_home_preview_closeSpeak.object,
                        EventCollectionType.EventType.dm_home_preview_closeSpeak.name);
            } else {
                stopTalk();
                return;
            }
        }

        // A window with no channel info returns quietly, after any stop above has already run.
        final WindowInfo info = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(windowIndex));

        if (info == null) {
            return;
        }


        final Camera camera = info.getWindowChannelInfo().cameraParam;


        // With needClickTalk the stream state is ignored; without it, talk goes on only if the
        // repository reports that the window's stream has played.
        boolean ok = false;
        if (!needClickTalk) {
            if (repository.isStreamPlayed(windowIndex)) {
                ok = true;
            }
        } else {
            ok = true;
        }

        // A camera without AudioTalk ability shows a "not supported" toast and
        // returns. The next check also returns, without a toast, if the stream has not played and
        // needClickTalk is false.
        if (!PlayHelper.hasCameraAbility(viewRef.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name())) {
            viewRef.get().showToastInfo(PlaybackStrings.livepreview_function_paas_not_support);
            return;
        }

        if (!ok || !PlayHelper.hasCameraAbility(viewRef.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name())) {
            return;
        }

        //事件收集
        ProviderFactory.getEventCollectionProvider()
                .setPropertyWithTarget(EventCollectionType.EventType.dm_home_preview_speak.type,
                EventCollectionType.EventType.dm_home_preview_speak.object,
                EventCollectionType.EventType.dm_home_preview_speak.name);

        // Same permission dialog flow as startTalk. Each of the four permission callbacks
        // continues with the same mode logic as the granted branch at the end of this method.
        if (!Permissionser.getInstance().checkPermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String name = "";
            PackageManager packageManager = viewRef.get().getContextInfo().getPackageManager();
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        viewRef.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA);
                name = appInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String appname = String.format(viewRef.get().getContextInfo().getString(PlaybackStrings.permission_audio_tips), name);
            new CommonAlertDialog.Builder(viewRef.get().getContextInfo())
                    .setMessage(appname)
                    .setPositiveButton(PlaybackStrings.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Permissionser.getInstance().checkSinglePermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {
                                @Override
                                public void onDeny(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    // Channel mode must first pass the model's asynchronous
                                    // talk-permission check; its reply picks the mode, as
                                    // described for the granted branch below.
                                    if (PlayHelper.TalkMode.channel.equals(wayTalkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean successDevice;
                                                if (msg.what == 1) {
                                                    successDevice = (boolean) msg.obj;
                                                } else {
                                                    successDevice = false;
                                                }
                                                PlayHelper.TalkMode talkMode = wayTalkMode;
                                                if (!successDevice) {
                                                    talkMode = PlayHelper.TalkMode.device;
                                                }
                                                startTalkOnWindow(windowIndex, info, talkMode, type, needClickTalk, needWaitStream);
                                            }
                                        };
                                        boolean webrtcCamera = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
                                        ((PreviewModel) model).checkTalkPermission(info, webrtcCamera, handler);
                                    } else {
                                        startTalkOnWindow(windowIndex, info, wayTalkMode, type, needClickTalk, needWaitStream);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(wayTalkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean successDevice;
                                                if (msg.what == 1) {
                                                    successDevice = (boolean)msg.obj;
                                                } else {
                                                    successDevice = false;
                                                }
                                                PlayHelper.TalkMode talkMode = wayTalkMode;
                                                if (!successDevice) {
                                                    talkMode = PlayHelper.TalkMode.device;
                                                }
                                                startTalkOnWindow(windowIndex, info, talkMode, type, needClickTalk, needWaitStream);
                                            }
                                        };
                                        boolean webrtcCamera = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
                                        ((PreviewModel) model).checkTalkPermission(info, webrtcCamera, handler);
                                    } else {
                                        startTalkOnWindow(windowIndex, info, wayTalkMode, type, needClickTalk, needWaitStream);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(wayTalkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean successDevice;
                                                if (msg.what == 1) {
                                                    successDevice = (boolean)msg.obj;
                                                } else {
                                                    successDevice = false;
                                                }
                                                PlayHelper.TalkMode talkMode = wayTalkMode;
                                                if (!successDevice) {
                                                    talkMode = PlayHelper.TalkMode.device;
                                                }
                                                startTalkOnWindow(windowIndex, info, talkMode, type, needClickTalk, needWaitStream);
                                            }
                                        };
                                        boolean webrtcCamera = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
                                        ((PreviewModel) model).checkTalkPermission(info, webrtcCamera, handler);
                                    } else {
                                        startTalkOnWindow(windowIndex, info, wayTalkMode, type, needClickTalk, needWaitStream);
                                    }
                                }

                                @Override
                                public void onGuarantee(String permission, int requestCode) {
                                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(wayTalkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean successDevice;
                                                if (msg.what == 1) {
                                                    successDevice = (boolean)msg.obj;
                                                } else {
                                                    successDevice = false;
                                                }
                                                PlayHelper.TalkMode talkMode = wayTalkMode;
                                                if (!successDevice) {
                                                    talkMode = PlayHelper.TalkMode.device;
                                                }
                                                startTalkOnWindow(windowIndex, info, talkMode, type, needClickTalk, needWaitStream);
                                            }
                                        };
                                        boolean webrtcCamera = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
                                        ((PreviewModel) model).checkTalkPermission(info, webrtcCamera, handler);
                                    } else {
                                        startTalkOnWindow(windowIndex, info, wayTalkMode, type, needClickTalk, needWaitStream);
                                    }
                                }
                            });
                        }
                    })
                    .show();
        } else {
            viewRef.get().showProgressDialog(PlaybackStrings.common_msg_connecting, false);
            // For channel mode the model answers through this handler. The mode passed to
            // startTalkOnWindow is kept only on a positive reply, and any other reply downgrades
            // it to device mode.
            if (PlayHelper.TalkMode.channel.equals(wayTalkMode)) {
                DHBaseHandler handler = new DHBaseHandler(viewRef) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        // Only what == 1 carries a Boolean in obj. Any other what, or a false obj,
                        // falls back to device mode; for example, what 1 with obj false starts a
                        // device-mode talk.
                        boolean successDevice;
                        if (msg.what == 1) {
                            successDevice = (boolean)msg.obj;
                        } else {
                            successDevice = false;
                        }
                        PlayHelper.TalkMode talkMode = wayTalkMode;
                        if (!successDevice) {
                            talkMode = PlayHelper.TalkMode.device;
                        }
                        startTalkOnWindow(windowIndex, info, talkMode, type, needClickTalk, needWaitStream);
                    }
                };
                // RTSPRTCamera and HttpRTCamera are treated as WebRTC cameras for the model's
                // permission check.
                boolean webrtcCamera = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
                ((PreviewModel) model).checkTalkPermission(info, webrtcCamera, handler);
            } else {
                // Modes other than channel skip the model check and start at once with the
                // requested mode.
                startTalkOnWindow(windowIndex, info, wayTalkMode, type, needClickTalk, needWaitStream);
            }
        }
    }

    /**
     * Shared final step for every talk path. It records talkMode before deciding whether to start
     * now or defer, so a deferred request still leaves its mode in talkMode.
     */
    private void startTalkOnWindow(int windowIndex, WindowInfo info, PlayHelper.TalkMode wayTalkMode, PlayHelper.TalkType type,
                                   boolean needClickTalk, boolean needWaitStream) {
        int playStatus = repository.getPlayerStatus(windowIndex);
        talkMode = wayTalkMode;
        BaseTalker talker;

        LogHelper.d("talkopt", "playstatus:" + playStatus + " isNeedWaitingStream:"
                + needWaitStream + "--talkMode:" + wayTalkMode
                + "--talkType:" + type, null);

        // The talk starts now if the window is already streaming, if the window cannot be
        // reused, or if the caller does not want to wait for the stream. Otherwise the window is
        // flagged "waiting_preview" and no talker is created here.
        if ((repository.isStreamPlayed(windowIndex)) || !info.isCanReuse() || !needWaitStream) {
            // Clearing the flag marks this window as no longer waiting for its preview before the
            // talker is created.
            repository.addFlag(windowIndex, "waiting_preview", false);

            // Only HttpRTCamera windows ask the repository whether the handle keyed by device
            // serial and channel index is OK; every other camera passes false to createTalker.
            boolean httpRtc = info.getWindowChannelInfo().getCameraParam() instanceof HttpRTCamera;
            boolean isSuccess =
                    httpRtc? repository.isOptHandleOK(windowIndex,PlayHelper.buildHandleKey(info.getDeviceSn(), info.getIndex()))
                            :false;
            LogHelper.i("talkopt","TalkDispather.talk, before call PlayHelper.getTalkerByCamera...",null);
            talker = PlayHelper.createTalker(viewRef.get().getContextInfo(),info, wayTalkMode, type, isSuccess);
            LogHelper.i("talkopt","TalkDispather.talk, after call PlayHelper.getTalkerByCamera...",null);

            // currentTalker is overwritten even with null, so a failed build also clears the
            // talker used in later result reports.
            currentTalker = talker;
            if (talker != null) {
                // Set before serialization, so the value travels in the JSON given to the SDK.
                talker.setThreshold(200);
                talkSdk.setListener(talkListener);

                int soundQuality = ProviderFactory.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                talkSdk.setSEnhanceMode(soundQuality);
                String input = Gsoner.getInstance().toJson(talker);
                LogHelper.i("talkopt","TalkDispather.talk, before call playTalkWithJsonString, input:\n"+input,null);
                talkSdk.playTalkWithJsonString(input);
                LogHelper.i("talkopt","TalkDispather.talk, after call playTalkWithJsonString...",null);
                // talkWindow and activeChannel are set right after the request is handed over,
                // before any result arrives; talking stays false until code 1001.
                talkWindow = windowIndex;
                // Integer.parseInt throws NumberFormatException for a non-numeric device id, after
                // the SDK call has already been made.
                activeChannel = Integer.parseInt(info.getDeviceId());
            }
        } else {
            // Deferred: only the flag is set. No talker is built, talkWindow and activeChannel
            // stay as they were, and the progress dialog stays shown.
            repository.addFlag(windowIndex, "waiting_preview", true);
        }
    }

    /**
     * Flips microphone capture, then enables the windows exactly when capture is off. Example:
     * with capture on, stopSampleAudio sets sampleAudioOn to false and setWindowEnabled(true)
     * follows.
     */
    public void toggleSampleAudio() {
        if (sampleAudioOn) {
            stopSampleAudio();
        } else {
            startSampleAudio();
        }

        if (viewRef.get() instanceof WindowContract.View2) {
            ((WindowContract.View2) viewRef.get()).setWindowEnabled(!sampleAudioOn);
        }
    }

    /**
     * Touches only the SDK capture and the flag; talking and the view state are left as they are.
     */
    public void startSampleAudio() {
        talkSdk.startSampleAudio();
        sampleAudioOn = true;
    }

    /**
     * Same as startSampleAudio in reverse; the talk session itself keeps running.
     */
    public void stopSampleAudio() {
        talkSdk.stopSampleAudio();
        sampleAudioOn = false;
    }

    /**
     * The synchronous part hides the dialog and stops playback, capture and the session, then
     * detaches the listener and resets activeChannel and sampleAudioOn. The rest runs later on
     * handler.
     */
    public void stopTalk() {
        viewRef.get().hideProgressDialog();
        talkSdk.stopSound();
        talkSdk.stopSampleAudio();
        talkSdk.stopTalk();
        talkSdk.setListener(null);
        activeChannel = -1;
        sampleAudioOn = false;

        // The runnable reads talking and talkWindow before clearing them, so the view receives the
        // previous talking value and the tip is hidden on the window that was talking. Until it
        // runs, isTalking and getTalkWindow still return the old values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewRef.get().setTalkState(false, talking, talkMode);
                if (presenterHelper.getWindowView(talkWindow) != null) {
                    presenterHelper.getWindowView(talkWindow).setTalkTipVisible(false);
                }
                talkWindow = -1;
                talking = false;
            }
        });
    }

    /**
     * True from a 1001 result until the runnable posted by stopTalk has run.
     */
    public boolean isTalking() {
        return talking;
    }

    public int getActiveChannel() {
        return activeChannel;
    }

    public int getTalkWindow() {
        return talkWindow;
    }

    /**
     * Writes an empty id through the app-context preferences; onTalkResult treats an empty id as
     * nothing to report.
     */
    private void clearTalkRequestId() {
        PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).set("talk_request_id", "");
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the dispatcher. All four result codes go to handleTalkResult, and any other
     * what is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://  成功
                case 1002://  失败
                case 1003:
                case 1004:
                    handleTalkResult(msg.what);
                    break;
            }
        }
    };

    /**
     * An inner-class instance, so SDK callbacks can read currentTalker and post to handler;
     * startTalk and startTalkOnWindow attach it, and stopTalk detaches it.
     */
    private TalkListener talkListener = new TalkListener();


    /**
     * Each dispatcher owns its own SDK talk object, and all start, stop and capture calls go
     * through it.
     */
    private LCOpenSDK_Talk talkSdk = new LCOpenSDK_Talk();

    /**
     * Filled once by the static initializer below; onStreamLogInfo and onProgressStatus pass them
     * to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart streamLogInfoPart = null;
    private static JoinPoint.StaticPart progressStatusPart = null;

    static {
        initStaticParts();
    }

    // AspectJ 织入所需的连接点信息
    private static void initStaticParts() {
        // Describes TalkListener's onStreamLogInfo and onProgressStatus as method-execution join
        // points that each take one String named s and return void.
        Factory factory = new Factory("TalkDispatcher.java", TalkDispatcher.TalkListener.class);
        streamLogInfoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStreamLogInfo", "com.mm.android.playmodule.dipatcher.TalkDispatcher$TalkListener", "java.lang.String", "s", "",
                "void"), 156);
        progressStatusPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onProgressStatus", "com.mm.android.playmodule.dipatcher.TalkDispatcher$TalkListener", "java.lang.String", "s",
                "", "void"), 159);
    }

    /**
     * Called by StreamLogInfoCall.run with the listener, string and join point stored in the
     * closure's state.
     */
    static final void logStreamLogInfo(TalkDispatcher.TalkListener listener, String s, JoinPoint joinPoint) {

    }

    /**
     * Called by ProgressStatusCall.run with the listener, string and join point stored in the
     * closure's state.
     */
    static final void logProgressStatus(TalkDispatcher.TalkListener listener, String s, JoinPoint joinPoint) {

    }

    /**
     * Receives SDK callbacks. Talk results are turned into handler messages, and stream-log and
     * progress strings are passed through EventCollectionAspect.
     */
    public class TalkListener extends LCOpenSDK_TalkerListener {

        /**
         * Runs on whatever thread the SDK calls it from. It does no UI work itself: it reports the
         * result, clears the request id and posts a code to handler.
         */
        @Override
        public void onTalkResult(String errorString, int ntype) {
            LogHelper.d("NETSDK_STREAM", "TalkDispatcher.onTalkResult, error:"+errorString+", type:"+ntype, null);

            // A type 5 result with "4000" returns before any reporting or posting, so the stored
            // request id stays and the progress dialog stays shown.
            if (ntype == 5 && TextUtils.equals(errorString, "4000")) {
                return;
            }

            final String requestId = PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).getString("talk_request_id");
            final long startTime = PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).getLong("talk_start_time");
            // Each stored request id is reported once, because the id is cleared right after;
            // later results stay unreported until a new id is stored.
            if (!TextUtils.isEmpty(requestId)) {
                ProviderFactory.getEventCollectionProvider().collectTalkResult(requestId, currentTalker != null ? currentTalker : "", startTime, ntype, errorString);
            }

            clearTalkRequestId();

            // Type and string pairs are checked in order. For example, "0" with type 3 gives 1001,
            // "7" with type 0 gives 1003, and "4" with type 3 matches no pair and falls through to
            // 1002.
            if ((TextUtils.equals(errorString, "4") && ntype == 0) || (TextUtils.equals(errorString, "0") && ntype == 3) || (TextUtils.equals(errorString, "1000") && ntype == 5)) {
                handler.obtainMessage(1001).sendToTarget();
            } else if ((TextUtils.equals(errorString, "7") && ntype == 0) || (TextUtils.equals(errorString, "1000005") && ntype == 5)) {
                handler.obtainMessage(1003).sendToTarget();
            } else if (TextUtils.equals(errorString, "503009") && ntype == 5) {
                //信道正在使用，稍后再试!
                handler.obtainMessage(1004).sendToTarget();
            } else {
                handler.obtainMessage(1002).sendToTarget();
            }
        }

        // 由 EventCollectionAspect 切面包裹执行
        @ModuleEvent(moduleName = "TalkDispatcher")
        @Override
        public void onStreamLogInfo(String s) {
            try {
                // Each call is routed through EventCollectionAspect.traceEventCall. The closure
                // carries this, the string and the join point, and calls the matching static log
                // method.
                JoinPoint joinPoint = Factory.makeJP(streamLogInfoPart, this, this, s);
                EventCollectionAspect aspect = EventCollectionAspect.getInstance();
                Object[] args = {this, s, joinPoint};
                aspect.traceEventCall(new StreamLogInfoCall(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                // The caught Throwable is thrown again unchanged, checked or not, without being
                // wrapped.
                throw rethrow(thrown);
            }
        }

        // 由 EventCollectionAspect 切面包裹执行
        @ModuleEvent(moduleName = "TalkDispatcher")
        @Override
        public void onProgressStatus(String s) {
            try {
                // Same routing as onStreamLogInfo, through a ProgressStatusCall closure holding
                // this, the string and the join point.
                JoinPoint joinPoint = Factory.makeJP(progressStatusPart, this, this, s);
                EventCollectionAspect aspect = EventCollectionAspect.getInstance();
                Object[] args = {this, s, joinPoint};
                aspect.traceEventCall(new ProgressStatusCall(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }


        /**
         * The generic cast lets a checked Throwable leave a method that does not declare it; the
         * RuntimeException return type exists only so callers can write throw rethrow(...).
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
