/*
 * Base screen for video playback that reacts to play events from the event bus, shows volume and
 * speed overlays, and passes presenter results onto its window views. Play events either open the
 * password dialog, apply a confirmed password, rotate the screen, re-enable a window or flash the
 * speed overlay. Vertical swipes on a single maximized window change the music stream volume, with
 * the overlay hidden again by a delayed runnable on the shared Handler. initView must run before
 * everything else, since it creates the Handler and the views. onResume and onPause register and
 * unregister the volume receiver and orientation listener as a pair. Teardown runs at most once,
 * from onPause when the activity is finishing or from onDestroy.
 */
package com.mm.android.playmodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySwitch;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.contract.PlaybackSpeedContract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;
import com.mm.android.playmodule.controller.OrientationHelper;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AccountProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * Every presenter call casts mPresenter to PlaybackContract.Presenter. Some paths first check for
 * a narrower type (PlaybackSpeedContract.Presenter, PlayBasePresenter2, BasePlaybackPresenter).
 * Subclasses must supply bindViews, stopAllWindows and onLayoutReady.
 */
public abstract class BasePlayFragment<T extends PlaybackContract.Presenter> extends BaseMvpFragment<T> implements ILoginStateChangeListener, PlaybackContract.View2 {
    /**
     * Holds the pop window currently shown; showDeleteMenu dismisses it before creating a new one,
     * so only one stays open.
     */
    protected BasePopWindow popWindow;
    protected PopWindowFactory popWindowFactory;
    /**
     * Created on the first show-dialog event and reused after that. It is dismissed with state
     * loss allowed in onDestroyView.
     */
    DialogFragment pwdDialogFragment;
    /**
     * Created in initView. The hide runnables and every presenter result runnable are posted here,
     * and uninitPlay clears them all.
     */
    protected Handler handler;
    /**
     * Set to true by showWindowMode; in this class it is read only for that method's log line.
     */
    protected boolean winIndexSelectChanged;
    protected CommonChooseAlertDialog commonChooseDialog;
    protected PlayWindow playWindow;
    protected PlayVolumeSetView volumeSetView;
    protected PlaySpeedSetView speedSetView;
    protected PlayNextLastView nextLastView;
    private CornerRectImageView snapPicture;
    protected boolean playStarted = false;
    /**
     * Guards uninitPlay so teardown runs once, even though both onPause and onDestroy can reach
     * it.
     */
    private boolean uninited = false;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String code = event.getCode();
            WindowInfo window;
            String devPsk;
            String devName;
            if (!PlayEvent.showCloudPwdDialogAction.equalsIgnoreCase(code) && !PlayEvent.showDevPwdDialogAction.equalsIgnoreCase(code)) {
                if (!PlayEvent.cloudPwdConfirmAction.equalsIgnoreCase(code) && !PlayEvent.devPwdConfirmAction.equalsIgnoreCase(code)) {
                    if (PlayEvent.cloudPwdConfirmResultAction.equalsIgnoreCase(code)) {
                        Bundle extras = ((PlayEvent)event).getExtras();
                        // Only a result of 0 acts; any other result, or a missing one
                        // (Bundle.getInt returns 0 by default), is handled the same as 0.
                        if (extras.getInt("result") == 0) {
                            int winIndex = extras.getInt("integer_param");
                            // integer_param is used here as a window index. The returned
                            // WindowInfo is used without a null check, so the window must exist.
                            window = ((PlaybackContract.Presenter) this.mPresenter).getWindowInfo(winIndex);
                            // devName here holds the string read from devPassword. It is forwarded
                            // as string_param and to setWindowName.
                            devName = extras.getString("devPassword");
                            Bundle bundle = new Bundle();
                            // The device id is kept as a String and parsed on each use; a
                            // non-numeric id throws NumberFormatException.
                            bundle.putInt("integer_param", Integer.parseInt(window.getDeviceId()));
                            bundle.putString("string_param", devName);
                            PlayHelper.startPlayerActivityWithBundle(PlayEvent.changePlayPwdAction, bundle);
                            ((PlaybackContract.Presenter)this.mPresenter).setWindowName(Integer.parseInt(window.getDeviceId()), devName, true);
                        }
                    } else if (PlayEvent.orientationChangedEvent.equals(code)) {
                        // The extra is passed straight to the activity; a missing extra reads as
                        // 0.
                        setScreenOrientation(((PlayEvent) event).getExtras().getInt("requestedOrientation"));
                    } else if (PlayEvent.changeLoginModeEvent.equals(code)) {
                        Bundle extras = ((PlayEvent) event).getExtras();
                        int deviceID = extras.getInt("deviceID");
                        int deviceType = extras.getInt("deviceType");
                        ((PlaybackContract.Presenter)this.mPresenter).setWindowEnabled(deviceID, deviceType, true);
                    } else if (PlayEvent.playSpeedSetAction.equalsIgnoreCase(code)) {
                        // Removing the pending hide first restarts the timer. Repeated speed
                        // events therefore keep the overlay up until DELAY_MS after the last one.
                        this.handler.removeCallbacks(this.hideSpeedRunnable);
                        if (this.speedSetView != null) {
                            this.speedSetView.refreshSpeedText();
                            this.speedSetView.setVisibility(View.VISIBLE);
                            this.handler.postDelayed(this.hideSpeedRunnable, PlayConstants.DELAY_MS);
                        }
                    }
                } else {
                    Bundle extras = ((PlayEvent)event).getExtras();
                    int deviceID = extras.getInt("integer_param");
                    // devPsk keeps the password as typed; pwd below may be a hash of it.
                    devPsk = extras.getString("Pwd");
                    // The value read into deviceID is used as a window index, both here and in the
                    // getWindowView calls below.
                    window = ((PlaybackContract.Presenter)this.mPresenter).getWindowInfo(deviceID);
                    String pwd;
                    // Only a non-null, non-cloud window gets the password passed through
                    // MD5Helper.encryptPsk. A cloud window, or no window at all, keeps the raw
                    // text.
                    if (window != null && !window.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                        pwd = MD5Helper.encryptPsk(extras.getString("Pwd"));
                    } else {
                        pwd = devPsk;
                    }

                    if (PlayEvent.cloudPwdConfirmAction.equalsIgnoreCase(code)) {
                        if (window != null) {
                            // For a cloud window, the window info flag is updated and a
                            // speed-capable presenter gets the same string through setSpeedLabel.
                            // Any other window has its title updated instead.
                            if (window.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                                ((PlaybackContract.Presenter)this.mPresenter).updateWindowInfoFlag(window, pwd, true);
                                if (this.mPresenter instanceof PlaybackSpeedContract.Presenter) {
                                    ((PlaybackSpeedContract.Presenter)this.mPresenter).setSpeedLabel(pwd);
                                }
                            } else {
                                ((PlaybackContract.Presenter)this.mPresenter).updateWindowTitle(Integer.parseInt(window.getDeviceId()), pwd, true);
                            }

                            // Announces the new key for this device id through
                            // changePlayPskAction.
                            Bundle bundle = new Bundle();
                            bundle.putInt("integer_param", Integer.parseInt(window.getDeviceId()));
                            bundle.putString("string_param", pwd);
                            PlayHelper.startPlayerActivityWithBundle(PlayEvent.changePlayPskAction, bundle);
                        }

                        // The lock icon is hidden even when no WindowInfo was found, as long as a
                        // view exists at that index.
                        if (((PlaybackContract.Presenter)this.mPresenter).getWindowView(deviceID) != null) {
                            ((PlaybackContract.Presenter)this.mPresenter).getWindowView(deviceID).setLockVisible(false);
                        }
                    } else if (window != null) {
                        // Direct playback and direct real-time cameras get the raw password
                        // through changePlayPwdAction, a renamed window and a closed dialog. This
                        // path relies on an earlier show-dialog event having created
                        // pwdDialogFragment. Other cameras pass the raw password to
                        // updateWindowInfo.
                        if (window.getWindowChannelInfo().cameraParam instanceof DirectPBCamera || window.getWindowChannelInfo().cameraParam instanceof DirectRTCamera) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("integer_param", Integer.parseInt(window.getDeviceId()));
                            bundle.putString("string_param", devPsk);
                            PlayHelper.startPlayerActivityWithBundle(PlayEvent.changePlayPwdAction, bundle);
                            ((PlaybackContract.Presenter)this.mPresenter).setWindowName(Integer.parseInt(window.getDeviceId()), devPsk, true);
                            this.pwdDialogFragment.dismiss();
                        } else {
                            ((PlaybackContract.Presenter)this.mPresenter).updateWindowInfo(window, devPsk);
                        }
                    }
                }
            } else {
                // This branch prepares and shows the password dialog for either the cloud or the
                // device case.
                LogHelper.d("4x8", "in BasePlayFragment.onMessageEvent, code: " + code, null);
                Bundle extras = ((PlayEvent)event).getExtras();
                int windowIndex = extras.getInt("integer_param");
                // The window must exist here, since its serial number is copied into the dialog
                // arguments.
                window = ((PlaybackContract.Presenter)this.mPresenter).getWindowInfo(windowIndex);
                extras.putString("devSN", window.getDeviceSn());
                // isInputCloudPwd tells the dialog which of the two show codes opened it.
                extras.putBoolean("isInputCloudPwd", PlayEvent.showCloudPwdDialogAction.equalsIgnoreCase(code));
                if (PlayEvent.showCloudPwdDialogAction.equalsIgnoreCase(code)) {
                    // needDeleteForgetPwd is true for shared devices and false for cloud windows
                    // that are not shared. For any other window it is left unset.
                    if (PlayHelper.isSharedDevice(window, ProviderFactory.getAppProvider().getContext())) {
                        extras.putBoolean("needDeleteForgetPwd", true);
                    } else if (window.getCameraType() == WindowInfo.CameraType.cloud) {
                        extras.putBoolean("needDeleteForgetPwd", false);
                    }
                }

                // A single dialog instance is reused: an existing one is dismissed before it gets
                // new arguments and is shown again.
                if (this.pwdDialogFragment == null) {
                    this.pwdDialogFragment = new PlayPwdDialogFragment();
                } else {
                    this.pwdDialogFragment.dismiss();
                }

                this.pwdDialogFragment.setArguments(extras);
                this.pwdDialogFragment.show(this.getFragmentManager(), "PwdDialogFragment");
            }
        }

    }

    /**
     * Toggles the overlay: shown with an auto-hide timer, or hidden at once. The pending hide is
     * cancelled in both cases.
     */
    protected void toggleSpeedView() {
        this.handler.removeCallbacks(this.hideSpeedRunnable);
        if (this.speedSetView != null) {
            if (this.speedSetView.getVisibility() != View.VISIBLE) {
                this.speedSetView.refreshSpeedText();
                this.speedSetView.setVisibility(View.VISIBLE);
                this.handler.postDelayed(this.hideSpeedRunnable, PlayConstants.DELAY_MS);
            } else {
                this.speedSetView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showLoading() {
        if (this.speedSetView != null && this.speedSetView.getVisibility() == View.VISIBLE) {
            this.handler.removeCallbacks(this.hideSpeedRunnable);
            this.speedSetView.setVisibility(View.GONE);
        }

    }

    /**
     * Any exception from the activity call is caught and printed, including a NullPointerException
     * when the fragment has no activity.
     */
    protected void setScreenOrientation(int requestedOrientation) {
        try {
            getActivity().setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The helper is created once with the application context. It is enabled only when it can
     * detect orientation; otherwise it is kept disabled.
     */
    private void enableOrientationDetector() {
        if (this.orientationDetector == null) {
            this.orientationDetector = new OrientationHelper(ProviderFactory.getAppProvider().getContext(), 3);
        }

        if (this.orientationDetector.canDetectOrientation()) {
            this.orientationDetector.enable();
        } else {
            this.orientationDetector.disable();
        }

    }

    private void disableOrientationDetector() {
        if (this.orientationDetector != null) {
            this.orientationDetector.disable();
        }

    }

    /**
     * Public entry points that onResume and onPause call; subclasses may call them too.
     */
    public void startOrientationListener() {
        this.enableOrientationDetector();
    }

    public void stopOrientationListener() {
        this.disableOrientationDetector();
    }

    @Override
    protected void initView(View view) {
        this.initSnapView(view);
        this.playWindow = view.findViewById(PlayModuleResources.Id.play_window);
        // Sets the cell border width to 8.
        this.playWindow.setCellWindowBorderWidth(8);
        this.initVolumeView(view);
        this.bindViews(view);
        this.initPresenter2();
        this.createPopWindowFactory();
        this.handler = new Handler();
        // Detached again in uninitPlay.
        LoginModule.instance().attachLoginStateChangeListener(this);
        this.initPlayerSettings();
        this.volumeReceiver = new BasePlayFragment.VolumeReceiver();
    }

    @Override
    protected void initData() {
        this.playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BasePlayFragment.this.onLayoutReady();
                BasePlayFragment.this.playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        ((PlaybackContract.Presenter)this.mPresenter).setScreenMode(displayWidth > displayHeight ? PlayHelper.ScreenMode.land : PlayHelper.ScreenMode.port);
    }

    /**
     * Subclasses may override this; the base version calls release on the presenter.
     */
    protected void initPresenter2() {
        ((PlaybackContract.Presenter)this.mPresenter).release();
    }

    protected void createPopWindowFactory() {
        this.popWindowFactory = new PopWindowFactory();
    }

    /**
     * Copies the saved account name and password into the app provider as access credentials
     * before any playback starts.
     */
    private void initPlayerSettings() {
        AccountProvider accountProvider = ProviderFactory.getAccountProvider();
        ProviderFactory.getAppProvider().setAccessCredentials(accountProvider.getAccountName(), accountProvider.getSavedPassword());
    }

    /**
     * The slider covers 0 to maxVolume of the music stream, starts at the current volume and stays
     * hidden until a swipe shows it.
     */
    private void initVolumeView(View view) {
        this.volumeSetView = view.findViewById(PlayModuleResources.Id.volume_set_container);
        this.audioManager = (AudioManager)this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // STREAM_MUSIC is read, set and watched throughout this class.
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.volumeSetView.setSoundProgressMax(this.maxVolume);
        this.volumeSetView.setCurrentProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        this.volumeSetView.setVisibility(View.GONE);
    }

    /**
     * Applies the overlay layout again for the current configuration, without a real configuration
     * change.
     */
    protected void refreshOrientation() {
        this.onConfigurationChanged(this.getActivity().getResources().getConfiguration());
    }

    protected abstract void bindViews(View view);

    @Override
    public void hideToolbar() {
        if (this.volumeSetView != null) {
            this.handler.removeCallbacks(this.hideVolumeRunnable);
            this.volumeSetView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showToolbar() {
        // Showing the toolbar forces portrait and hiding controls forces landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void hideControls() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * The snapshot thumbnail is optional. Without it this setup is skipped, and showCellWindow
     * returns early.
     */
    private void initSnapView(View view) {
        this.snapPicture = view.findViewById(PlayModuleResources.Id.snap_picture);
        if (this.snapPicture == null) {
            return;
        }

        this.snapPicture.setVisibility(View.INVISIBLE);
        this.snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is always consumed so later events of the gesture reach this listener too.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press stops the save animation, restores full opacity and opens the local
                    // files screen, passing the multi-window flag.
                    AnimatorUtil.stopSaveFileAnimator();
                    BasePlayFragment.this.snapPicture.setAlpha(1.0F);
                    ProviderFactory.getDMSSCompatibleProvider().openLocalFiles(BasePlayFragment.this.getActivity(), ((PlaybackContract.Presenter) BasePlayFragment.this.mPresenter).isMultiWindow());
                }

                return true;
            }
        });
    }

    /**
     * Empty hook for subclasses.
     */
    public void onSnapStateChanged(boolean isSnaping) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            this.getActivity().registerReceiver(this.volumeReceiver, intentFilter);
        }

        // The orientation listener runs only off the pad edition; onPause
        // applies the same check so start and stop stay paired.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            this.startOrientationListener();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopAllWindows();
    }

    protected abstract void stopAllWindows();

    @Override
    public void onStart() {
        super.onStart();
        this.setViewEnabled(((PlaybackContract.Presenter)this.mPresenter).isPlaying());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams layoutParams;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.volumeSetView != null) {
                layoutParams = (RelativeLayout.LayoutParams)this.volumeSetView.getLayoutParams();
                // In portrait CENTER_IN_PARENT is replaced by CENTER_HORIZONTAL, with a 7 dp top margin.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.volumeSetView.setLayoutParams(layoutParams);
            }

            if (this.speedSetView != null) {
                layoutParams = (RelativeLayout.LayoutParams)this.speedSetView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.speedSetView.setLayoutParams(layoutParams);
            }
        } else {
            // CENTER_IN_PARENT is removed first, because otherwise it would still apply alongside
            // CENTER_HORIZONTAL.
            if (this.volumeSetView != null) {
                layoutParams = (RelativeLayout.LayoutParams)this.volumeSetView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The 7 dp margin is converted to pixels through mContext; at a density of 3.0
                // that is about 21 px.
                layoutParams.topMargin = UIUtils.dip2px(this.mContext, 7.0F);
                this.volumeSetView.setLayoutParams(layoutParams);
            }

            if (this.speedSetView != null) {
                layoutParams = (RelativeLayout.LayoutParams)this.speedSetView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = UIUtils.dip2px(this.mContext, 7.0F);
                this.speedSetView.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getActivity() != null && this.getActivity().isFinishing() && this.mPresenter instanceof PlayBasePresenter2) {
            LogHelper.i("waylen", "onpause uninit play", null);
            this.uninitPlay();
        }

        if (this.getActivity() != null) {
            this.getActivity().unregisterReceiver(this.volumeReceiver);
        }

        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            this.stopOrientationListener();
        }

    }

    @Override
    public void onBeforeLogout(String reason) {
    }

    /**
     * Stops all playback, lets subclasses free resources, detaches the login listener and removes
     * every pending Handler callback and message. That includes hide runnables and queued window
     * result runnables.
     */
    private void uninitPlay() {
        LogHelper.i("waylen", "real uninit play:" + this.uninited, null);
        if (!this.uninited) {
            LogHelper.i("waylen", "real uninit play", null);
            ((PlaybackContract.Presenter)this.mPresenter).stopAll();
            this.releaseResources();
            LoginModule.instance().detachLoginStateChangeListener(this);
            if (this.handler != null){
                this.handler.removeCallbacksAndMessages(null);
            }

            this.uninited = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("waylen", "ondestory uninit play", null);
        this.uninitPlay();
    }

    /**
     * Hook for subclasses, called once from uninitPlay.
     */
    public void releaseResources() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.pwdDialogFragment != null) {
            LogHelper.i("waylen", "mCloudPwdDialog dismiss", null);
            this.pwdDialogFragment.dismissAllowingStateLoss();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Opens the delete pop window only when the fragment is visible and the current window is
     * open.
     */
    public void showDeleteMenu() {
        if (this.isVisible() && ((PlaybackContract.Presenter)this.mPresenter).isWindowOpened(((PlaybackContract.Presenter)this.mPresenter).getWindowIndex())) {
            if (this.popWindow != null) {
                this.popWindow.dismiss();
            }

            this.popWindow = this.popWindowFactory.createPopWindow(this.getActivity(), PopWindowFactory.PopWindowType.delete, false, this.mPresenter);
            this.getResources().getDimensionPixelSize(PlayModuleResources.DimenRes.left_menu_width);
            // The vertical offset of minus the window height moves the drop-down up, so it lies
            // over the play window instead of below it.
            this.popWindow.showAsDropDown(this.playWindow, 0, -this.playWindow.getHeight());
            this.popWindow.initViews(this.getActivity());
        }

    }

    @Override
    public void setViewEnabled(boolean enabled) {
    }

    @Override
    public boolean isWindowZoomed(int windowIndex, float x, float y) {
        return false;
    }

    @Override
    public void showZoom(int windowIndex, float scale, float duration) {
    }

    @Override
    public void showWindowExtras(final int windowIndex, final int errorCode, final Bundle extras) {
        LogHelper.d("loginopt", "BasePlayFragment.notifyPlayResult, winIndex:" + windowIndex + ", errorCode:" + errorCode, null);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex) != null && errorCode != 1000) {
                    ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).closeWindow(windowIndex);
                    ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).stopLoading();
                    String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(ProviderFactory.getAppProvider().getContext(), errorCode, "") + "-" + extras.getString("deviceInfo");
                    ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setToolBarText(msg);
                }

            }
        });
        this.showWindowPair(windowIndex, errorCode);
    }

    @Override
    public void onWindowTouch(int windowIndex, MotionEvent event) {
        if (this.shouldIgnoreTouch(windowIndex)) {
            return;
        }
        // A swipe changes the volume only when all of these hold: the current window exists, it is
        // maximized or getCurrentWindow returns 1, the touched window is playing, the mode is
        // common and the speed is exactly 1.0.
        if (((PlaybackContract.Presenter)this.mPresenter).getWindowInfo(((PlaybackContract.Presenter)this.mPresenter).getWindowIndex()) != null
                && (((PlaybackContract.Presenter)this.mPresenter).isWindowFull(((PlaybackContract.Presenter)this.mPresenter).getWindowIndex()) || ((PlaybackContract.Presenter)this.mPresenter).getCurrentWindow() == 1)
                && ((PlaybackContract.Presenter)this.mPresenter).isWindowPlaying(windowIndex) && ((PlaybackContract.Presenter)this.mPresenter).getWindowMode() == PlayHelper.WindowMode.common
                && ((PlaybackContract.Presenter)this.mPresenter).getWindowSpeed(windowIndex) == 1.0) {
            int action = event.getAction();
            // Actions other than ACTION_DOWN and ACTION_MOVE are ignored, so a swipe simply stops on release.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Distances are measured from the down point, so dy is positive for an upward
                    // move. For example, a down at y=800 and a move to y=600 gives dy=200.
                    float downX = this.touchDownX;
                    float dy = this.touchDownY - event.getY();
                    float dx = downX - event.getX();
                    if (!this.volumeSwiping) {
                        this.checkVolumeSwipe(Math.abs(dx), Math.abs(dy), event.getY());
                    }
                    // Called on every move, but it acts only after checkVolumeSwipe has set
                    // volumeSwiping for this gesture.
                    this.adjustVolume(dx, dy);
                }
            } else {
                this.onTouchDown(event.getX(), event.getY());
            }
        }
    }

    // Ignores touches that come within 300 ms after the window was last seen not maximized.
    private boolean shouldIgnoreTouch(int windowIndex) {
        // Example: a touch at 1000 ms while not maximized stores 1000. After the window is
        // maximized, a touch at 1200 ms is ignored (200 < 300), while one at 1350 ms passes.
        if (!((PlaybackContract.Presenter)this.mPresenter).isWindowFull(windowIndex)) {
            this.lastTouchTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - this.lastTouchTime < 300L) {
            return true;
        }
        return false;
    }

    /**
     * Resets the gesture state on each press, so the next move decides again whether this gesture
     * is a volume swipe.
     */
    private void onTouchDown(float x, float y) {
        this.firstTouchMove = true;
        this.touchDownX = x;
        this.touchDownY = y;
        this.swipeDistance = 0.0F;
        this.volumeSwiping = false;
    }

    // A vertical swipe that does not start near the bottom of the screen controls the volume.
    protected void checkVolumeSwipe(float dx, float dy, float y) {
        // The decision is made only on the first move that is mostly vertical and longer than
        // swipeThreshold pixels; the volume is recorded then. Example: on a 1600 px screen at
        // density 3, 50 dp is 150 px. A press at y=1500 is 100 px from the bottom, so
        // volumeSwiping stays false for the rest of the gesture.
        if (dy > dx && dy > this.swipeThreshold) {
            boolean awayFromBottom = Math.abs(DisplayUtil.getScreenHeight(getContext()) - this.touchDownY)
                    > DisplayUtil.dip2px(getContext(), 50.0F);
            if (this.firstTouchMove) {
                this.firstTouchMove = false;
                this.volumeSwiping = awayFromBottom;
                this.startVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * A swipe of one third of the screen length covers the whole volume range.
     */
    protected void adjustVolume(float dx, float dy) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // The screen length is the width in landscape and the height otherwise; it falls back to 1
        // when there is no context.
        int screenSize = getContext() != null
                ? configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? DisplayUtil.getScreenWidth(getContext())
                : DisplayUtil.getScreenHeight(getContext()) : 1;
        if (this.volumeSwiping) {
            if (this.volumeSetView != null) {
                // Hides the speed overlay so only the volume overlay shows.
                this.showLoading();
                this.handler.removeCallbacks(this.hideVolumeRunnable);
                this.volumeSetView.setVisibility(View.VISIBLE);
                this.handler.postDelayed(this.hideVolumeRunnable, PlayConstants.DELAY_MS);
            }
            // Example: maxVolume 15, dy 200, height 2000 gives 15*200*3/2000 = 4.5, which the cast
            // truncates to 4; a start volume of 7 becomes 11. The cast truncates toward zero, so
            // dy -200 gives -4. The result is then kept within 0 to maxVolume.
            int volume = (int) (this.maxVolume * dy * 3.0F / screenSize) + this.startVolume;
            if (volume < 0) {
                volume = 0;
            }
            int newVolume = volume > this.maxVolume ? this.maxVolume : volume;
            // A flags value of 0 sets the volume without the system volume panel or sound.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        }
    }

    /**
     * Brings the enabled state of the controls in line with the presenter whenever a window's play
     * state changes.
     */
    public void onPlayStateChanged(int windowIndex) {
        this.setViewEnabled(((PlaybackContract.Presenter)this.mPresenter).isPlaying());
    }

    @Override
    public void showWindowTriple(int windowIndex, int oldWinIndex, int pageChangeType) {
        if (pageChangeType == PlayHelper.PageChangeType.page_trun.ordinal()) {
            ((PlaybackContract.Presenter)this.mPresenter).removeWindow(oldWinIndex);
        } else if (pageChangeType == PlayHelper.PageChangeType.page_max.ordinal() || pageChangeType == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (pageChangeType == PlayHelper.PageChangeType.page_max.ordinal()) {
                ((PlaybackContract.Presenter)this.mPresenter).swapWindows(oldWinIndex, ((PlaybackContract.Presenter)this.mPresenter).getWindowIndex());
            }

            if (((PlaybackContract.Presenter)this.mPresenter).getWindowView(((PlaybackContract.Presenter)this.mPresenter).getWindowIndex()) != null) {
                ((PlaybackContract.Presenter)this.mPresenter).getWindowView(((PlaybackContract.Presenter)this.mPresenter).getWindowIndex()).updateLoadingSize();
            }

            ((PlaybackContract.Presenter)this.mPresenter).setWindowCount(((PlaybackContract.Presenter)this.mPresenter).getWindowIndex());
        }

    }

    @Override
    public void showWindowPair(final int windowIndex, final int errorCode) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex) != null && errorCode != 1000) {
                    ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).clearPlaySpeed();
                }

                BasePlayFragment.this.setViewEnabled(((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).isPlaying());
            }
        });
    }

    @Override
    public void showWindowText(final int windowIndex, final int errorCode, final String result) {
        LogHelper.i("loginopt", "BasePlayFragment.notifyPlayResult, winIndex:" + windowIndex + ", erroCode:" + errorCode + ", errorInfo:\n" + result, null);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex) != null) {
                    if (((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getPlayMode() == PlayHelper.PlayMode.file) {
                        ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setBitrateVisible(false);
                    } else {
                        ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setBitrateVisible(true);
                    }

                    if (errorCode != 1000) {
                        ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).clearPlaySpeed();
                    }

                    if (BasePlayFragment.this.mPresenter instanceof BasePlaybackPresenter) {
                        if (errorCode == 8002 || ((BasePlaybackPresenter) BasePlayFragment.this.mPresenter).hasRecordCell(windowIndex)) {
                            ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setToolBarText(result);
                            ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).stopLoading();
                        }

                        if (errorCode == 1005) {
                            ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setToolBarText(result);
                        }
                    } else {
                        ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setToolBarText(result);
                    }
                }

                if (errorCode == 1000) {
                    if (((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex) != null) {
                        ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setLockVisible(false);
                        ((PlaybackContract.Presenter)BasePlayFragment.this.mPresenter).getWindowView(windowIndex).setHelpVisible(false);
                    }

                }
            }
        });
        this.showWindowPair(windowIndex, errorCode);
    }

    /**
     * These view callbacks do nothing in the base class; subclasses override the ones they need.
     */
    @Override
    public void showWindowTime(int windowIndex, long time) {
    }

    @Override
    public void showWindowSpan(int windowIndex, long beginTime, long endTime) {
    }

    @Override
    public void showWindowRange(int windowIndex, long beginTime, long endTime) {
    }

    @Override
    public void showWindowCount(int count) {
    }

    @Override
    public void showWindowIndex(int winIndex) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void setLoading(boolean show) {
    }

    @Override
    public void showWindowSize(int cols, int rows) {
    }

    @Override
    public void showWindowRect(int windowIndex, int key, int cols, int rows) {
        for(int i = 0; i < ((PlaybackContract.Presenter)this.mPresenter).getCurrentWindow(); ++i) {
            BaseCustomView windowView = ((PlaybackContract.Presenter)this.mPresenter).getWindowView(i);
            if (windowView != null) {
                windowView.updateTalkTipSize();
            }
        }

    }

    @Override
    public void showWindowMode(int newWinIndex, int oldWinIndex) {
        LogHelper.d("PlaybackDebug", "BasePlayFragment.onSelectWinIndexChange, newWinIndex:" + newWinIndex + ", oldWinIndex:" + oldWinIndex + ", mWinIndexSelectChange:" + this.winIndexSelectChanged, null);
        ((PlaybackContract.Presenter)this.mPresenter).startPlayWindow(newWinIndex);
        this.setViewEnabled(((PlaybackContract.Presenter)this.mPresenter).isPlaying());
        this.winIndexSelectChanged = true;
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType area) {
    }

    @Override
    public void onWindowGesture(int windowIndex, MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
    }

    /**
     * Called once, from the layout listener set up in initData, after the play window first
     * completes layout.
     */
    protected abstract void onLayoutReady();

    @Override
    public void setCellVisible(boolean visible) {
    }

    public void setControlsVisible(boolean visible) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void runOnUi(Runnable runnable) {
        if (!NetWorkHelper.isWifiNetworkAvailable(this.getActivity()) && NetWorkHelper.isConnected(this.getActivity())) {
            if (!ProviderFactory.getDMSSLocalDataProvider().isNonWifiPlayAllowed()) {
                this.showNonWifiDialog(runnable);
            } else {
                if (PlaySwitch.getInstance().isEnabled()) {
                    LogHelper.d("playmodule", "BasePlayFragment.showAutoPlayTipDialog, show non_wifi_play_tip", null);
                    this.showToastInfo(PlayModuleResources.PlaybackStrings.non_wifi_play_tip);
                    PlaySwitch.getInstance().setEnabled(false);
                }

                runnable.run();
            }
        } else {
            runnable.run();
        }

    }

    /**
     * Any dialog already showing is replaced. The dialog cannot be cancelled, so one of its
     * buttons must close it. Only the positive button runs the action; the negative button stores
     * the refusal and drops the action. The checkbox writes the preference as soon as it changes.
     */
    private void showNonWifiDialog(final Runnable onConfirm) {
        if (this.commonChooseDialog != null && this.commonChooseDialog.isShowing()) {
            this.commonChooseDialog.dismiss();
            this.commonChooseDialog = null;
        }

        this.commonChooseDialog = (new CommonChooseAlertDialog.Builder(this.getActivity())).setCancelable(false).setPositiveButton(PlayModuleResources.PlaybackStrings.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which) {
                if (ProviderFactory.getDMSSLocalDataProvider().isNonWifiPlayAllowed()) {
                    BasePlayFragment.this.showToastInfo(PlayModuleResources.PlaybackStrings.non_wifi_play_continue_tip);
                }

                onConfirm.run();
            }
        }).setNegativeButton(PlayModuleResources.PlaybackStrings.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which) {
                // The activity check guards only the preference write; the dialog is dismissed
                // either way.
                if (BasePlayFragment.this.getActivity() != null) {
                    ProviderFactory.getDMSSLocalDataProvider().setNonWifiPlayAllowed(false);
                }

                dialog.dismiss();
            }
        }).setCheckMessage(PlayModuleResources.PlaybackStrings.non_wifi_play_check_message).setIsCheckMode(true).setChecked(ProviderFactory.getDMSSLocalDataProvider().isNonWifiPlayAllowed()).setCheckText(PlayModuleResources.PlaybackStrings.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                ProviderFactory.getDMSSLocalDataProvider().setNonWifiPlayAllowed(isChecked);
            }
        }).create();
        this.commonChooseDialog.show();
    }

    @Override
    public void showCellWindow(final CellWindow cellWindow, final String picPath, boolean isSendBroadcast) {
        if (this.snapPicture == null || this.getActivity() == null) {
            return;
        }

        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.saveFileAnimator(BasePlayFragment.this.getActivity(), picPath, BasePlayFragment.this.snapPicture, cellWindow.getLeft(), cellWindow.getTop(), cellWindow.getWidth(), cellWindow.getHeight());
            }
        });
    }

    @Override
    public void onDisconnect(String cameraId, int info1, String errInfo) {
        if (this.isVisible() && !TextUtils.isEmpty(errInfo)) {
            ((PlaybackContract.Presenter)this.mPresenter).onDeviceChanged(errInfo);
        }

    }

    @Override
    public void showMessage(String content) {
    }

    /**
     * isViewActive is checked because this can fire after the view has gone.
     */
    protected Runnable hideSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (BasePlayFragment.this.isViewActive() && BasePlayFragment.this.speedSetView != null) {
                BasePlayFragment.this.speedSetView.setVisibility(View.GONE);
            }

        }
    };
    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (BasePlayFragment.this.isViewActive() && BasePlayFragment.this.volumeSetView != null) {
                BasePlayFragment.this.volumeSetView.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Read, set and watched for the music stream only.
     */
    private AudioManager audioManager;
    private BasePlayFragment<T>.VolumeReceiver volumeReceiver;
    /**
     * Upper bound for both the slider and the volume limit in adjustVolume.
     */
    private int maxVolume;
    /**
     * Press position recorded by onTouchDown; move distances are measured from here.
     */
    private float touchDownX;
    private float touchDownY;
    private float swipeDistance;
    /**
     * Volume at the moment the swipe was recognized; adjustVolume adds the swipe offset to it.
     */
    private int startVolume;
    private OrientationHelper orientationDetector;
    /**
     * Fixed once per gesture by checkVolumeSwipe and reset on each press.
     */
    private boolean volumeSwiping = false;
    /**
     * True from press until the first qualifying vertical move, so the swipe decision is made only
     * once.
     */
    private boolean firstTouchMove = false;
    /**
     * Measured in raw pixels, not scaled by density.
     */
    private int swipeThreshold = 80;

    /**
     * Registered in onResume and unregistered in onPause. It moves the slider to the current music
     * volume on each matching volume broadcast, whatever changed the volume.
     */
    class VolumeReceiver extends BroadcastReceiver {
        VolumeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION") && BasePlayFragment.this.volumeSetView != null) {
                int progress = BasePlayFragment.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                BasePlayFragment.this.volumeSetView.setCurrentProgress(progress);
            }

        }
    }

    /**
     * Millisecond time, from System.currentTimeMillis, of the last touch seen while the window was
     * not maximized.
     */
    long lastTouchTime = 0L;
}
