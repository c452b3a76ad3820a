/*
 * Drives a live camera preview screen: a grid of play windows, a title bar, portrait controls
 * under the window, a landscape control layer and several popups, all wired to one PlayPresenter2
 * that both feeds and receives these views. The layout is inflated once, and later onCreateView
 * calls return the same view, so presenter, views and popups keep their state between visits.
 * Input arrives three ways: event bus events in onMessageEvent, presenter callbacks through the
 * ChannelListContract.View2 methods, and orientation changes. Most paths end in showEmpty, which
 * returns every control, child panel and popup to the default layout for the current screen mode.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.analytics.aspect.PageEvent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.ChannelListContract;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.FavoritePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.PirControlPopWindow;
import com.mm.android.playphone.views.PtzControlPopWindow;
import com.mm.android.playphone.views.RainbrushPopWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Generic over the presenter type, though initPresenter always builds a PlayPresenter2 and casts
 * it to T. The class is its own title click listener and its own ChannelListContract.View2, so the
 * presenter calls back into the show and set methods below.
 */
public class PreviewFragment<T extends PlayPresenter2> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener, ChannelListContract.View2 {

    /**
     * Log tag, used for orientation and page change traces.
     */
    private static final String TAG = PreviewFragment.class.getSimpleName();

    // Static join point handed to the page event aspect by onViewCreated
    private static JoinPoint.StaticPart onViewCreatedStaticPart;

    static {
        // Builds the AspectJ static join point for onViewCreated once, in the static initializer,
        // so each onViewCreated call only creates the dynamic join point around it. The signature
        // strings (public modifier flag, owner class, parameter types and names, void return) must
        // match the real method.
        Factory factory = new Factory("PreviewFragment.java", PreviewFragment.class);
        onViewCreatedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewCreated", "com.mm.android.playphone.preview.camera.PreviewFragment",
                        "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 383);
    }

    /**
     * Root of the inflated layout; bubble tips anchor to it, and onLayoutReady posts the start of
     * the postponed enter transition on it.
     */
    RelativeLayout rootLayout;
    /**
     * Holds the play window. In portrait, and in landscape on the pad, its height is three
     * quarters of the screen width. Outside pad landscape, the PTZ and color child panels are
     * added here.
     */
    RelativeLayout playWindowContainer;
    FrameLayout portraitBottomContainer;
    /**
     * Portrait control block; setChannelState uses its measured height as the alarm popup's height
     * and upward offset.
     */
    View portraitControlContainer;
    PlayTopControlView topControlView;
    PlayCenterControlLiteView centerControlView;

    /**
     * Portrait bottom bar; it also runs the siren countdown, driven through handler4.
     */
    PlayBottomExpandView bottomControlView;

    /**
     * Portrait configuration panel; switchBottomView hides it before any other case, so only the
     * config type leaves it visible.
     */
    PlayBottomConfigView bottomConfigView;
    PlayFloatLiteView floatView;

    /**
     * Child panels created in code, not inflated. Each view's tag holds a Boolean telling whether
     * it is attached to a container. Every read unboxes that tag, so it must always hold a
     * Boolean.
     */
    private PlayChildControlView ptzChildControl;
    private PlayChildControlView colorChildControl;
    /**
     * The child panel shown last, so it may point to either the PTZ or the color panel. It stays
     * null until showChildControl first picks one; hideChildControl(5) returns early in that case.
     */
    private PlayChildControlView currentChildControl;
    /**
     * 横屏控制容器  控件等
     */
    RelativeLayout landControlContainer;//横屏控件控制容器



    CommonTitle commonTitle;
    PageTips pageTips;
    /**
     * 布防是pop
     */
    AlarmPopWindow alarmPopWindow;

    /**
     * Created lazily by showTalkGuide and reused; adjustPlayWindowLayout dismisses it when the
     * screen turns to landscape.
     */
    private PopupWindow talkGuidePopup;
    View fragmentView;
    /**
     * Landscape bottom bar; it mirrors the portrait controls' selected states and runs its own
     * siren countdown on handler4.
     */
    PlayBottomControlViewHor landBottomControlView;
    PlayBottomPIRViewHor landPirView;
    PlayBottomRainBrushViewHor landRainBrushView;
    RainbrushPopWindow rainBrushPopWindow;
    PirControlPopWindow pirPopWindow;
    PtzControlPopWindow ptzPopWindow;
    LinearLayout topControlContainer;
    /**
     * Set from the "attach_external_activity" argument: the screen is embedded in another
     * activity, so the back button of an alarm box pops the fragment instead.
     */
    boolean attachExternalActivity;

    /**
     * Handler for the two siren countdowns. The no-argument Handler constructor binds it to the
     * looper of the thread that builds the fragment. Message 3001 hands the handler itself back to
     * both views so they can keep ticking, and 3002 stops both countdowns through
     * onChannelsCleared.
     */
    private Handler handler4 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 3001:
                    bottomControlView.tickCountdown(this);
                    landBottomControlView.tickSirenCountdown(this);
                    break;
                case 3002:
                    onChannelsCleared();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the page tip after PlayConstants.DELAY_MS. It is posted on the base class handler, so
     * it can fire after the view is gone, which is why it checks isViewActive first.
     */
    private Runnable hideTipRunnable = new Runnable() {

        @Override
        public void run() {
            if (isViewActive() && null != pageTips) {
                pageTips.setVisibility(View.GONE);
            }
        }
    };

    /**
     * With null arguments no Bundle is set. initData then only shows the preview list tip and
     * returns, and enableOrientationDetector takes its recording or fisheye branch.
     */
    public static PreviewFragment newInstance(Bundle arguments) {
        PreviewFragment fragment = new PreviewFragment();
        if (null != arguments) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }


    /**
     * Routes event bus events by class, then by code, comparing case-insensitively. PlayEvent
     * codes drive the controls, DMSSCommonEvent codes refresh windows, titles or alarms, and a
     * logout rechecks that every window is still valid.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String action = event.getCode();
            if (PlayEvent.controlOperateAction.equalsIgnoreCase(action)) {
                centerControlView.showContainer();
            } else if (PlayEvent.controlStreamAction.equalsIgnoreCase(action)) {
                floatView.togglePreset(PlayFloatView.FloatMode.stream);
            } else if (PlayEvent.controlSplitAction.equalsIgnoreCase(action)) {
                floatView.togglePreset(PlayFloatView.FloatMode.split);
            } else if (PlayEvent.controlLandSmoothAction.equalsIgnoreCase(action)) {
                floatView.togglePreset(PlayFloatView.FloatMode.zoom);
            } else if (PlayEvent.controlLandPicFlipAction.equalsIgnoreCase(action)) {
                floatView.togglePreset(PlayFloatView.FloatMode.rotate);
            } else if (PlayEvent.controlLandNetAdaptAction.equalsIgnoreCase(action)) {
                floatView.togglePreset(PlayFloatView.FloatMode.netadapt);
            } else if (PlayEvent.favAddAction.equalsIgnoreCase(action)) {
                mPresenter.showCurrentChannel();
            } else if (PlayEvent.favItemClickAction.equalsIgnoreCase(action)) {
                // Bundle.getInt returns 0 when "integer_param" is missing. After the presenter
                // handles the click, the favorite popup's group list is reloaded from the
                // presenter; the cast requires favPopWindow to be a FavoritePopWindow.
                int type = ((PlayEvent) event).getExtras().getInt("integer_param");
                mPresenter.onFavoriteClicked(type);
                ((FavoritePopWindow) favPopWindow).setGroups(mPresenter.getGroups());
            } else if (PlayEvent.controlFavAction.equalsIgnoreCase(action)) {
                showLiveIndex(0);
            } else if (PlayEvent.refreshTopControlAction.equalsIgnoreCase(action)) {
                topControlView.refreshStatus();
                landBottomControlView.setFavoriteSelected(false);
            } else if (PlayEvent.openTalkListAction.equalsIgnoreCase(action)) {
                // Opens the talk screen with request code 122, passing the presenter's talk
                // window. The requested orientation is then pinned to the current mode so the
                // screen does not rotate while away; onResume puts phones back on the sensor.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DMSSDeviceModule/provider/DeviceTalkActivity").withInt("talkId", mPresenter.getTalkWindow()).navigation(getActivity(), 122);
                getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (PlayEvent.ptzOpenAction.equalsIgnoreCase(action)) {
                // Portrait opens the PTZ popup under the top control view; landscape switches the
                // landscape bar to PTZ mode and marks its PTZ button.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    switchBottomView(PreviewFragment.BottomViewType.ptz);
                } else{
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.ptz);
                    landBottomControlView.setPtzSelected(true);
                }
            } else if (PlayEvent.addPtzControlViewAction.equalsIgnoreCase(action) || PlayEvent.addColorControlViewAction.equalsIgnoreCase(action)) {
                // The bus stays registered while the fragment is stopped, so child panel add and
                // remove events that arrive when it is not resumed are dropped rather than
                // changing views off screen.
                if (!isResumed()) return;
                int type = ((PlayEvent) event).getExtras().getInt("integer_param");
                showChildControl(type);
            } else if (PlayEvent.addPreviewChildControlAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                int type = ((PlayEvent) event).getExtras().getInt("integer_param");
                showChildControl(type);
            } else if (PlayEvent.removeControlViewAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                if ((boolean) ptzChildControl.getTag()) {

                    // The parent depends on edition and orientation: the pad in landscape uses
                    // landControlContainer, and everything else uses playWindowContainer. This
                    // must match the container chosen in showChildControl, or removeView silently
                    // does nothing.
                    if (ProviderFactory.getDMSSLocalDataProvider().isPad()&&mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation mAnimation = AnimationUtils.loadAnimation(getContext(), PlayModuleResources.Anim.alpha_over);
                        ptzChildControl.startAnimation(mAnimation);
                        landControlContainer.removeView(ptzChildControl);
                    } else {
                        playWindowContainer.removeView(ptzChildControl);
                    }
                    // Clearing the tag lets the next showChildControl attach the panel again.
                    ptzChildControl.setTag(false);
                }
                // Same removal for the color panel; the pad in landscape fades it out with
                // alpha_over before removing it.
                if ((boolean) colorChildControl.getTag()) {

                    if (ProviderFactory.getDMSSLocalDataProvider().isPad()&&mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation mAnimation = AnimationUtils.loadAnimation(getContext(), PlayModuleResources.Anim.alpha_over);
                        colorChildControl.startAnimation(mAnimation);
                        landControlContainer.removeView(colorChildControl);
                    } else {
                        playWindowContainer.removeView(colorChildControl);
                    }
                    colorChildControl.setTag(false);
                }
            } else if (PlayEvent.restoreDefaultViewAction.equalsIgnoreCase(action)) {
                showEmpty();
            } else if (PlayEvent.configOpenAction.equalsIgnoreCase(action)) {
                // Resets the screen first, then opens the configuration panel in portrait or the
                // color float preset in landscape.
                showEmpty();
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    switchBottomView(PreviewFragment.BottomViewType.config);
                } else {
                    floatView.togglePreset(PlayFloatView.FloatMode.color);
                }
            } else if (PlayEvent.rainbrushOpenAction.equalsIgnoreCase(action)) {
                // Both orientations end in switchBottomView; only portrait resets the screen
                // first, so in landscape the current bar state stays under the rain brush view.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showEmpty();
                    switchBottomView(PreviewFragment.BottomViewType.rainbrush);
                } else {
                    switchBottomView(PreviewFragment.BottomViewType.rainbrush);
                }
            } else if (PlayEvent.pirOpenAction.equalsIgnoreCase(action)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showEmpty();
                    switchBottomView(PreviewFragment.BottomViewType.pir);
                    // Besides the PIR popup, the portrait bottom bar's center section switches to
                    // its PIR mode.
                    bottomControlView.setCenterMode(PlayCenterControlView.CenterMode.pir);
                } else {
                    switchBottomView(PreviewFragment.BottomViewType.pir);
                }

            } //fav
            else if (PlayEvent.landAddGroup.equalsIgnoreCase(action)) {
                ((FavoritePopWindow) favPopWindow).setGroupsAndScroll(mPresenter.getGroups(), true);
                // A group was added from the landscape dialog: the favorite list is reloaded and
                // scrolled, then the popup closes and a success toast shows.
                favPopWindow.dismiss();
                toast(PlayModuleResources.PlaybackStrings.fav_channel_success, 20000);
            }
        } else if (event instanceof DMSSCommonEvent) {
            String action = event.getCode();
            // A refreshed device list can remove devices that open windows use, so the presenter
            // rechecks every window.
            if (DMSSCommonEvent.LIST_REFRESH_ACTION.equalsIgnoreCase(action)) {   // 刷新 设备列表
                mPresenter.checkWindowsValid();
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(action)) { // 本地设备密码修改
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                // Bundle.getInt gives 0 and getString gives null for missing keys; both go on to
                // the presenter as they are.
                int deviceId = bundle.getInt("deviceId");
                String pwd = bundle.getString("devPassword");
                mPresenter.updateWindowTitle(deviceId, pwd, false);
            } else if (DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED.equalsIgnoreCase(action)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String msgType = bundle.getString("msgType");
                String did = bundle.getString("did");
                mPresenter.onAlarmMessage(msgType, did);
            }
        } else if (event instanceof LogoutSuccessEvent) {
            // After logout the same window check runs as after a list refresh.
            mPresenter.checkWindowsValid();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER resets the screen for any request code and is tested first. Request 5
        // with RESULT_OK reloads the favorite groups and shows the success toast.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            showEmpty();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((FavoritePopWindow) favPopWindow).setGroupsAndScroll(mPresenter.getGroups(), true);
            toast(PlayModuleResources.PlaybackStrings.fav_channel_success, 20000);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On phones with a Lollipop-or-later system other than Oreo, the shared-element enter
        // transition is held back until onLayoutReady releases it.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO() && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).supportPostponeEnterTransition();
        }
        isDestoryView = false;
        // The reused view may still hang on the previous container, and a view with a parent
        // cannot be added to another. It is detached here, and the init steps below are skipped
        // because the presenter and views survive.
        if(null != fragmentView) {
            //需要将界面复用所有的视窗多层都抛出原来的现在在再导入
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if(null != parent) {
                parent.removeView(fragmentView);
            }
            //如果是用复用的界面，检查是否修改了需要刷新密码
            if( null != getActivity() && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity parentActivity = (BasePlayActivity)getActivity();
                // The video password change is handled before the device password change. If both
                // flags are set, only the first is applied and cleared, and the other stays
                // pending for the next reuse.
                if (parentActivity.isChangePsk()) {
                    //通道修改视屏密码
                    mPresenter.setWindowName(parentActivity.getDeviceId(), parentActivity.getPsk(), false);
                    parentActivity.setChangePsk(false);
                } else if (parentActivity.isChangePwd()) {
                    mPresenter.updateWindowTitle(parentActivity.getDeviceId(), parentActivity.getPwd(), false);
                    parentActivity.setChangePwd(false);
                }
            }
        } else {
            // Order matters: initPresenter must come first because initView hands mPresenter to
            // every control, and initData comes last because it changes the title and controls
            // built by initView.
            fragmentView = inflater.inflate(PlayModuleResources.Layout.play_preview_fragment, container, false);
            initPresenter();
            initView(fragmentView);
            initData();
        }
        return fragmentView;
    }

    @PageEvent(eventType = EventCollectionType.EventType.dm_home_preview)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs the body (registerEventBus) through the page event aspect, as DoorPreviewFragment
        // does; the state array is in the order PreviewFragmentInvoker unpacks it.
        try {
            // Packs this, the view, the saved state and the join point in the order
            // PreviewFragmentInvoker reads them, then lets EventCollectionAspect run the closure
            // so the page event is recorded around registerEventBus.
            JoinPoint joinPoint = Factory.makeJP(onViewCreatedStaticPart, this, this, view, savedInstanceState);
            Object[] state = {this, view, savedInstanceState, joinPoint};
            EventCollectionAspect.getInstance().traceEventCall(new PreviewFragmentInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything thrown inside the aspect call comes out unchanged through rethrow, with no
            // wrapping exception.
            throw PreviewFragment.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * The cast to E is erased at run time, so any Throwable, checked or not, is thrown as it is.
     * The RuntimeException return type only lets callers write throw, and the method never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Woven body of onViewCreated, run by PreviewFragmentInvoker when the event collection aspect
     * wraps the page event.
     */
    static final void registerEventBus(PreviewFragment fragment, View view, Bundle savedInstanceState, JoinPoint joinPoint) {
        // onViewCreated runs again each time the reused view is returned, and EventBus refuses a
        // second registration of the same subscriber, so registration is skipped when it already
        // holds.
        if (!EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().register(fragment);
        }
    }

    @Override
    protected void bindViews(View fragmentView) {
        // Binds the play window to the presenter with arguments 0 and 4; initData may rebind it
        // afterwards with 1, 1 or 4, 4 for push and single-window launches.
        mPresenter.bindWindow(0, 4, playWindow);
    }

    @Override
    protected void enableOrientationDetector() {
        LogHelper.d("CLIENT_", "before do memory play....", null);
        // Only a launch without arguments gets here: while recording, the presenter restores its
        // maximised state; otherwise fisheye is enabled.
        if (null == getArguments()) {
            if (isRecording) {
                mPresenter.restoreMaxState();
            } else {
                mPresenter.setFisheyeEnabled(true);
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initVolumeView(view);
        initSnapView(view);
        initAlarmPopWindow();
        initPageTips(view);
        refreshOrientation();
        initPtzPopWindow();
        initRainBrushPopWindow();
        initPirPopWindow();
    }
    private void initPtzPopWindow() {
        // The factory may return null, and then no listener is set. Closing the popup by any path
        // runs showEmpty, so the default bottom view comes back whenever it disappears.
        ptzPopWindow = (PtzControlPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz, true, null);
        if (ptzPopWindow != null) {
            ptzPopWindow.setPresenter(mPresenter);
            ptzPopWindow.initViews(getActivity());
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showEmpty();
                }
            });
        }
    }

    private void initRainBrushPopWindow() {
        rainBrushPopWindow = (RainbrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.rainbrush, true, null);
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.setPresenter(mPresenter);
            rainBrushPopWindow.initViews(getActivity());
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showEmpty();
                }
            });
        }
    }

    private void initPirPopWindow() {
        // Besides resetting the screen, dismissing the PIR popup clears its selections, so it
        // reopens with none chosen.
        pirPopWindow = (PirControlPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter(mPresenter);
            pirPopWindow.initViews(getActivity());
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showEmpty();
                    pirPopWindow.clearSelections();
                }
            });
        }
    }
    /**
     * Sets up the title bar, not volume controls. Alarm boxes hide the device list icon, and the
     * pad uses white icons on a black bar. Title item 3 (settings, see onCommonTitleClick) starts
     * disabled, and only showMessage with a non-empty name enables it.
     */
    private void initVolumeView(View view) {
        //title
        commonTitle = (CommonTitle) view.findViewById(PlayModuleResources.Id.title);
        int leftResId = ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.title_btn_back_white : PlayModuleResources.Drawable2.title_btn_back;
        int rightResId = PlayModuleResources.Drawable2.title_dev_list_btn;
        boolean rightIsVisible = true;
        if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            leftResId = ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.title_btn_back_white : PlayModuleResources.Drawable2.title_btn_back;
            rightIsVisible = false;
        }
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            rightResId = PlayModuleResources.Drawable2.title_dev_list_btn_white;
        }
        commonTitle.initView(leftResId, rightResId, PlayModuleResources.PlaybackStrings.fun_preview);
        commonTitle.setVisibleRight(rightIsVisible ? View.VISIBLE : View.GONE);
        if(isCloudPreview){
            commonTitle.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_home_white_selector : PlayModuleResources.Drawable2.common_nav_home_selector);
        }
        commonTitle.setIconRight2(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_setting_n1 : PlayModuleResources.Drawable2.common_nav_setting_n);
        commonTitle.setEnabled(false, 3);
        commonTitle.setOnTitleClickListener(this);
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            commonTitle.setBackgroundColor(Color.BLACK);
            commonTitle.setTextColorCenter(PlayModuleResources.ColorRes.color_common_button_text);
        }
    }

    /**
     * Finds every control, gives each the shared presenter and builds the two child panels in
     * code. adjustPlayWindowLayout runs before adjustChildLayoutHeight because the latter reads
     * the container height the former sets.
     */
    private void initSnapView(View view) {
        rootLayout = (RelativeLayout) view.findViewById(PlayModuleResources.Id.root_view);
        playWindowContainer = (RelativeLayout) view.findViewById(PlayModuleResources.Id.play_window_container);
        portraitBottomContainer = (FrameLayout) view.findViewById(PlayModuleResources.Id.portrait_bottom_container);
        portraitControlContainer = view.findViewById(PlayModuleResources.Id.portrait_control_container);
        topControlView = (PlayTopControlView) view.findViewById(PlayModuleResources.Id.top_control_view);
        topControlView.setPresenter(mPresenter);
        centerControlView = (PlayCenterControlLiteView) view.findViewById(PlayModuleResources.Id.center_control_view);
        centerControlView.setPresenter(mPresenter);
        bottomControlView = (PlayBottomExpandView) view.findViewById(PlayModuleResources.Id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomConfigView = (PlayBottomConfigView) view.findViewById(PlayModuleResources.Id.bottom_config_control_view);
        bottomConfigView.setPresenter(mPresenter);
        floatView = (PlayFloatLiteView) view.findViewById(PlayModuleResources.Id.float_container);
        floatView.setPresenter(mPresenter);
        ptzChildControl = new PlayPtzChildControlView(getActivity());

        ptzChildControl.setPresenter(mPresenter);
        colorChildControl = new PlayColorChildControlView(getActivity());
        colorChildControl.setPresenter(mPresenter);
        topControlContainer = (LinearLayout) view.findViewById(PlayModuleResources.Id.top_control_container);
        landBottomControlView =(PlayBottomControlViewHor) view.findViewById(PlayModuleResources.Id.land_bottom_control_view);
        landControlContainer = (RelativeLayout) view.findViewById(PlayModuleResources.Id.land_control_container);
        landBottomControlView.setPresenter(mPresenter);
        landPirView = (PlayBottomPIRViewHor) view.findViewById(PlayModuleResources.Id.land_pir_control_view);
        landPirView.setPresenter(mPresenter);
        landRainBrushView = (PlayBottomRainBrushViewHor) view.findViewById(PlayModuleResources.Id.land_rainbrush_control_view);
        landRainBrushView.setPresenter(mPresenter);
        adjustPlayWindowLayout();
        adjustChildLayoutHeight();
    }

    /**
     * Shows the talk guide only while the first-time flag is stored. The flag is cleared only when
     * the popup is dismissed, so a guide never shown, for example in landscape, is tried again on
     * the next resume.
     */
    private void showTalkGuide(View mainLivingFrame, final Context context) {
        if (DssConfigPreferencesUtils.getInstance(context).getFirstTimeTalkTip()) {
            // The 100 ms delay lets the anchor be laid out first, so its screen position and
            // height are not zero.
            mainLivingFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The PopupWindow instance is reused, but its content is inflated again on
                    // each run.
                    if (talkGuidePopup == null) {
                        talkGuidePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    View mContentView = LayoutInflater.from(context).inflate(PlayModuleResources.Layout.talk_guide_pop, null);
                    talkGuidePopup.setContentView(mContentView);
                    View popTalkView = mContentView.findViewById(PlayModuleResources.Id.pop_talk_view);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) popTalkView.getLayoutParams();
                    int[] location = new int[2];
                    mainLivingFrame.getLocationOnScreen(location);
                    int offsetX = mainLivingFrame.getWidth();
                    int offsetY = mainLivingFrame.getHeight();
                    // The bubble's top margin is the anchor's screen y minus half its height, so
                    // an anchor at y 1200 and 160 px tall gives a top margin of 1120.
                    rl.setMargins(0, location[1] - offsetY / 2, 0, 0);
                    popTalkView.setLayoutParams(rl);
                    talkGuidePopup.setAnimationStyle(0);
                    // 0x80000000 is black at half alpha, dimming the screen behind the guide.
                    talkGuidePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    talkGuidePopup.setOutsideTouchable(true);
                    View root = mContentView.findViewById(PlayModuleResources.Id.pop_add_root_view);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            talkGuidePopup.dismiss();
                        }
                    });
                    talkGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(context).setFirstTimeTalkTip(false);
                        }
                    });
                    // The guide is shown only in portrait; in landscape the flag stays set.
                    if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                        talkGuidePopup.showAtLocation(mContentView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }, 100);
        }
    }


    /**
     * Styles the page tip and brings it above the play window, then calls
     * disableOrientationDetector, which fills in the page text and decides whether the tip shows.
     */
    private void initPageTips(View view) {
        //for page
        pageTips = (PageTips) view.findViewById(PlayModuleResources.Id.preview_pageTips);
        // The same params object is set back without change; adjustLayoutForOrientation later
        // edits its alignment rules.
        RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(tipLayoutParams);
        pageTips.setTextBackground(PlayModuleResources.Drawable2.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text));
        pageTips.bringToFront();
        disableOrientationDetector();
    }

    private void initAlarmPopWindow() {
        alarmPopWindow = new AlarmPopWindow(getActivity());
    }

    /**
     * One-time bubble pointing at the title's right icon, shown only in portrait; the shown flag
     * is stored right away, so it appears at most once.
     */
    private void showPreviewListTip() {
        if (!ProviderFactory.getDMSSLocalDataProvider().isPreviewListTipShown() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            new BubbleTipView(getActivity()).showBubbleTipAsDropDownFullScreen(
                    getResources().getString(PlayModuleResources.PlaybackStrings.play_module_preview_list_tips),
                    rootLayout, PlayModuleResources.Id.title_right_image);
            ProviderFactory.getDMSSLocalDataProvider().setPreviewListTipShown(true);
        }
    }

    /**
     * Portrait always hides the configuration panel first, then opens the requested view; ptz,
     * rainbrush and pir open popups under topControlView. Landscape only handles orginal,
     * rainbrush and pir, so ptz and config do nothing there.
     */
    private void switchBottomView(PreviewFragment.BottomViewType type) {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case orginal:
                    bottomControlView.setVisibility(View.VISIBLE);
                    bottomConfigView.resetPanel();
                    // Returning to the default bar also resets the configuration panel and pauses
                    // the current window through the presenter.
                    mPresenter.pauseWindow(mPresenter.getWindowIndex());
                    break;
                case ptz:
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.dimBackground(getActivity());
                    ptzPopWindow.clearSelections();
                    break;
                case config:
                    bottomConfigView.setVisibility(View.VISIBLE);
                    break;
                case rainbrush:
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.dimBackground(getActivity());
                    break;
                case pir:
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.dimBackground(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                // Landscape reset: the bar comes back in normal mode, and the PIR and rain brush
                // overlays are hidden.
                case orginal:
                    landBottomControlView.setVisibility(View.VISIBLE);
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirView.setVisibility(View.GONE);
                    landRainBrushView.setVisibility(View.GONE);
                    break;
                case rainbrush:
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One-time favorites bubble in portrait. initData can call this twice in one launch, and the
     * stored flag keeps the bubble to a single showing.
     */
    @Override
    public void onChannelsShown() {

        if (!ProviderFactory.getDMSSLocalDataProvider().isFavTipShown() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            new BubbleTipView(getActivity()).showBubbleTipAsDropDownFullScreen(
                    getResources().getString(PlayModuleResources.PlaybackStrings.play_module_fav_tips),
                    rootLayout, PlayModuleResources.Id.favorite_switch);
            ProviderFactory.getDMSSLocalDataProvider().setFavTipShown(true);
        }
    }

    /**
     * Both stream icons show the sub-stream state when the presenter's stream type equals
     * subStreamType.
     */
    @Override
    public void onChannelsHidden() {
        topControlView.setStreamIcon(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        landBottomControlView.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
    }

    /**
     * Portrait, and landscape on the pad, place the container below the title at four thirds
     * aspect, so a 1080 px wide screen gives an 810 px tall window. Landscape on a phone gives it
     * fresh full-screen params, which drops the BELOW rule.
     */
    private void adjustPlayWindowLayout() {
        int screentWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, PlayModuleResources.Id.title);
            layoutParams.width = screentWidth;
            layoutParams.height = (int) (screentWidth * 0.75f);
        } else {
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, PlayModuleResources.Id.title);
                layoutParams.width = screentWidth;
                layoutParams.height = (int) (screentWidth * 0.75f);
            }
            // The talk guide is laid out for portrait, so it is closed on turning to landscape.
            if (talkGuidePopup != null) {
                talkGuidePopup.dismiss();
            }
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * 调整 竖屏的容器  pir ir抹雨 按钮的  高度
     */
    private void adjustChildLayoutHeight(){
        // The top control area gets the display height minus the title, play window, bottom
        // container and status bar. For example 2340 − 144 − 810 − 300 − 72 leaves 1014 px.
        // Layout-param heights are used, so this works before layout, and a MATCH_PARENT or
        // WRAP_CONTENT value would enter the sum as its negative constant.
        int titleHeight = commonTitle.getLayoutParams().height;
        int windowHeight = playWindowContainer.getLayoutParams().height;
        int bottomHeight = portraitBottomContainer.getLayoutParams().height;
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int annex = wm.getDefaultDisplay().getHeight() - titleHeight - windowHeight - bottomHeight - UIUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams linearParams = topControlContainer.getLayoutParams();
        linearParams.height = annex;
        topControlContainer.setLayoutParams(linearParams);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-selecting the current window refreshes controls for it after returning to the screen;
        // on the first opening it holds no camera yet (its channels are set later) and is left alone.
        if (mPresenter.isWindowOpened(mPresenter.getWindowIndex())) {
            mPresenter.selectWindow(mPresenter.getWindowIndex());
        }
        // On phones the sensor drives orientation. The pad edition leaves the requested
        // orientation as it is.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The talk guide is offered again on each resume while its first-time flag is stored.
        showTalkGuide(centerControlView.getMenuTalk(), getContext());
    }

    @Override
    public void onChannelsLoaded() {
        // Page tip text uses a 1-based page number. Any pending hide is cancelled first, so only
        // one is ever queued. A single page hides the tip; more pages show it and schedule
        // hideTipRunnable.
        int curPage = (mPresenter.getPageIndex() + 1);
        int totalPage = mPresenter.getPageSize();
        pageTips.showPageText(totalPage, curPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideTipRunnable);
        if (totalPage == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipRunnable, PlayConstants.DELAY_MS);
        }
        // Both page-tip refresh paths end in initPresenter2.
        initPresenter2();
    }

    /**
     * Same page tip refresh as onChannelsLoaded, except that with several pages the tip only shows
     * when the activity is in portrait. In landscape its visibility is left as it was, after the
     * pending hide is cancelled.
     */
    public void disableOrientationDetector() {
        int curPage = (mPresenter.getPageIndex() + 1);
        int totalPage = mPresenter.getPageSize();
        pageTips.showPageText(totalPage, curPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideTipRunnable);
        if (totalPage == 1) {
            pageTips.setVisibility(View.GONE);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipRunnable, PlayConstants.DELAY_MS);
        }
        initPresenter2();
    }

    /**
     * 切换分页提示的显示状态
     */
    public void initPlayerSettings() {
        // Flips the page tip: a visible tip hides at once, and a hidden one shows and hides itself
        // after PlayConstants.DELAY_MS.
        handler.removeCallbacks(hideTipRunnable);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipRunnable, PlayConstants.DELAY_MS);
        }

    }

    /**
     * isEnabled selects the portrait placement: the play window's full width, with the height of
     * the portrait control block. Otherwise a square as wide as the window is tall, pushed to the
     * right edge and full height; a 2340×1080 window gives width 1080 and x offset 1260. Either
     * way it is raised by the bar height.
     */
    @Override
    public void setChannelState(int channelNum, boolean isEnabled) {
        alarmPopWindow.loadDevice(channelNum);
        alarmPopWindow.setDarkMode(isEnabled);
        int offsetX = 0;
        int barHeight;
        int width, height;
        if (isEnabled) {
            width = playWindow.getWidth();
            barHeight = portraitControlContainer.getMeasuredHeight();
            height = barHeight;
        } else {
            width = playWindow.getHeight();
            offsetX = playWindow.getWidth() - width;
            barHeight = landBottomControlView.getMeasuredHeight();
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The listener is replaced on every call; registerListener must run before showPopWindow.
        // Dismissal takes the landscape bar out of its full-screen state.
        alarmPopWindow.setListener(new AlarmPopWindow.AlarmPopWindowListener() {
            @Override
            public void onQueryFinished() {
                hideProgressDialog();
            }

            @Override
            public void onPopWindowDismissed() {
                setChannelListVisible(false);
            }
        });
        alarmPopWindow.registerListener();
        alarmPopWindow.showPopWindow(fragmentView, width, height, offsetX, -barHeight);
    }

    @Override
    public void setChannelListVisible(boolean flag) {
        landBottomControlView.setFullScreenState(flag);
    }

    @Override
    public void isTouchThrottled(int touchThrottle) {
        // Both bottom bars get handler4, whose handleMessage calls their tick methods back with
        // the same handler.
        bottomControlView.startCountdown(touchThrottle, handler4);
        landBottomControlView.startSirenCountdown(touchThrottle, handler4);
    }

    @Override
    public void onChannelsCleared() {
        // Stops both countdowns; handler4 also routes message 3002 here.
        bottomControlView.stopCountdown(handler4);
        landBottomControlView.stopSirenCountdown(handler4);
    }

    @Override
    public void showChannelName(String channelName, boolean isEnableSiren) {
        // Siren and light state fans out to the portrait bar, the landscape bar and both PIR
        // controls; the PIR popup may be null if the factory returned none.
        bottomControlView.setLightSelected(channelName, isEnableSiren);
        landBottomControlView.setLightSelected(channelName, isEnableSiren);
        if (pirPopWindow != null) pirPopWindow.setLightSelected(isEnableSiren);
        landPirView.setLightSelected(isEnableSiren);
    }

    @Override
    public void setChannelListLoading(boolean isLoading) {
        // The loading flag becomes the sound selection of the PIR popup and of the landscape PIR
        // view.
        if (pirPopWindow != null) {
            pirPopWindow.setSoundSelected(isLoading);
        }
        landPirView.setSoundSelected(isLoading);
    }

    @Override
    public void setLiveEnabled(boolean isEnable) {
        super.setLiveEnabled(isEnable);
        // Siren and light buttons on both bars follow the live-enabled state passed to the base
        // class.
        bottomControlView.setSirenLightEnabled(isEnable);
        landBottomControlView.setSirenLightEnabled(isEnable);
    }

    @Override
    public void setChannelActive(boolean isActive) {
        // Both bars switch siren mode and may drive their countdowns through handler4.
        bottomControlView.updateSirenMode(isActive, handler4);
        landBottomControlView.setSirenMode(isActive, handler4);
    }

    @Override
    public void setChannelEnabled(final int channel, final boolean enable) {
        // Asks for confirmation in a dialog that cannot be cancelled by tapping outside. Only the
        // confirm button passes the channel and flag to the presenter, on the UI thread; cancel
        // just closes the dialog.
        super.setChannelEnabled(channel, enable);
        new CommonAlertDialog.Builder(getActivity()).setMessage(PlayModuleResources.PlaybackStrings.device_function_siren_switch_tag).setCancelable(false).setPositiveButton(PlayModuleResources.PlaybackStrings.common_confirm,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog confirmDialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.setAudio(channel, enable);
                            }
                        });
                    }
                }).setNegativeButton(PlayModuleResources.PlaybackStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Hides every child control first, so at most one panel is attached afterwards. Types 1 to 3
     * use the PTZ panel, 4 to 7 the color panel, 17 the float preset, and any other type only
     * hides. For example, type 5 attaches the color panel and records it in currentChildControl.
     */
    private void showChildControl(int position) {
        hideAllChildControls();
        switch (position) {
            case 1:
            case 2:
            case 3:
                // The tag check skips a panel already attached. removeView does nothing when the
                // view is not a child, and clears a stale entry before addView, which needs a
                // parentless view.
                if (!(boolean) ptzChildControl.getTag()) {
                    if (ProviderFactory.getDMSSLocalDataProvider().isPad()&&mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        landControlContainer.removeView(ptzChildControl);
                        landControlContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
                        ptzChildControl.setTag(true);
                    } else {
                        playWindowContainer.removeView(ptzChildControl);
                        playWindowContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
                        ptzChildControl.setTag(true);
                    }
                }

                // currentChildControl is set even when the panel was already attached, and the
                // panel is switched to the requested type.
                currentChildControl = ptzChildControl;
                currentChildControl.setControlType(position);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(boolean) colorChildControl.getTag()) {
                    if (ProviderFactory.getDMSSLocalDataProvider().isPad()&&mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        landControlContainer.removeView(colorChildControl);
                        landControlContainer.addView(colorChildControl, colorChildControl.getViewParams());
                        colorChildControl.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildControl);
                        playWindowContainer.addView(colorChildControl, colorChildControl.getViewParams());
                        colorChildControl.setTag(true);
                    }

                }
                currentChildControl = colorChildControl;
                currentChildControl.setControlType(position);
                break;
            case 17:
                floatView.togglePreset(PlayFloatView.FloatMode.preset);
                break;
            default:
                break;
        }
    }

    /**
     * Only 1, 3, 5 and 17 act. 1 and 3 detach the PTZ panel, 5 detaches whichever panel was shown
     * last (skipped when none has been), and 17 hides the float preset. The container is chosen as
     * in showChildControl: pad landscape or the play window container.
     */
    private void hideChildControl(int position) {
        switch (position) {
            case 1:
            case 3:
                if (ProviderFactory.getDMSSLocalDataProvider().isPad()&&mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    landControlContainer.removeView(ptzChildControl);
                    ptzChildControl.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildControl);
                    ptzChildControl.setTag(false);
                }
                break;
            case 5:
                if (null == currentChildControl) return;
                if (ProviderFactory.getDMSSLocalDataProvider().isPad()&&mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    landControlContainer.removeView(currentChildControl);
                    currentChildControl.setTag(false);
                } else {
                    playWindowContainer.removeView(currentChildControl);
                    currentChildControl.setTag(false);
                }
                break;
            case 17:
                floatView.hidePresetForMode(PlayFloatView.FloatMode.preset);
                break;
            default:
                break;
        }
    }

    /**
     * Arguments 16 and 18 fall through to the default case. The color panel is detached only when
     * it is currentChildControl, through the call with 5.
     */
    private void hideAllChildControls() {
        hideChildControl(16);
        hideChildControl(1);
        hideChildControl(17);
        hideChildControl(5);
        hideChildControl(18);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; it holds only while T is PlayPresenter2 itself.
        mPresenter = (T) new PlayPresenter2<>(this);
    }

    @Override
    protected void initData() {
        // Without arguments, super.initData is skipped as well. Push launches bind one window with
        // a single split unless a push event links more than one channel. A wireless alarm that is
        // not single-channel binds four windows instead, and both lock the switches and menus.
        Bundle bundle = getArguments();
        if (null == bundle) {
            showPreviewListTip();
            return;
        }
        updateTransitionName(bundle);

        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        boolean isPushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
        boolean isWireAlarmSingle = bundle.getBoolean("isWireAlarmSingle", false); // 报警单通道 true
        boolean isShowSetting = bundle.getBoolean("play_show_settings", false);//显示设置标识
        boolean isShowNone = bundle.getBoolean("play_show_none", false);//单通道主辅码流图标消失
        boolean is1Win = bundle.getBoolean("play_with_single_window", false);//单窗口标志
        attachExternalActivity = bundle.getBoolean("attach_external_activity", false);
        String favGroupName = bundle.getString("fav_group_name");
        boolean isAddGroupFromDevicelist = !TextUtils.isEmpty(favGroupName);
        if (isAddGroupFromDevicelist) {
            mPresenter.setCustomName(favGroupName);
        }
        if (isPushEvent || isPushAlarmBox || isAlarmBoxPushEvent || isPushWireAlarm) {
            //如果是推送事件，播放第一窗口通道
            boolean play = true;
            // With isPushEvent and linkChannelNums of {3, 5}, play becomes false and the default
            // binding stays. A wireless alarm with isWireAlarmSingle false skips this block and
            // reaches the four-window binding below.
            if (!isPushWireAlarm || (isPushWireAlarm && isWireAlarmSingle)) {
                if (isPushEvent) {
                    int[] channelList = bundle.getIntArray("linkChannelNums");
                    if (null != channelList && channelList.length > 1) {
                        play = false;
                    }
                }
                if (play) {
                    mPresenter.bindWindow(1, 1, playWindow);
                    mPresenter.setSingleSplit(true);
                }
            }

            // 无线报警,select四分屏
            if (isPushWireAlarm && !isWireAlarmSingle) {
                mPresenter.bindWindow(4, 4, playWindow);
            }

            bottomControlView.disableFavoriteSwitch();
            topControlView.disableSwitches();
            centerControlView.disableMenus();
            landBottomControlView.initPlaceholder();
            // Push events hide the whole title; alarm box and wireless alarm pushes keep it but
            // hide both right icons and take the back icon.
            if (isPushEvent || isAlarmBoxPushEvent) {
                commonTitle.setVisibility(View.GONE);
            } else {
                commonTitle.setVisibleRight(View.GONE);
                commonTitle.setVisibleRight2(View.GONE);
            }
            if (isPushAlarmBox || isPushWireAlarm) {
                int iconId = ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_back_n1 : PlayModuleResources.Drawable2.common_nav_back_n;
                commonTitle.setIconLeft(iconId);
            }
            if (isShowSetting) {
                commonTitle.setVisibleRight2(View.GONE);

                int settingIconId = ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_setting_n1 : PlayModuleResources.Drawable2.common_nav_setting_n;
                commonTitle.setIconRight(settingIconId);
            }
        } else {
            // A favorite group name opened from the device list is shown as the title, and the
            // right icon becomes settings, as with play_show_settings.
            if (isShowSetting || isAddGroupFromDevicelist) {
                commonTitle.setVisibleRight2(View.GONE);
                int settingIconId = ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_setting_n1 : PlayModuleResources.Drawable2.common_nav_setting_n;
                commonTitle.setIconRight(settingIconId);
                if (isAddGroupFromDevicelist) {
                    showMessage(favGroupName);
                }
                onChannelsShown();
            } else if (isShowNone) {
                commonTitle.setVisibleRight2(View.GONE);
                commonTitle.setVisibleRight(View.GONE);
                onChannelsShown();
            }
            if (is1Win) {
                mPresenter.bindWindow(1, 1, playWindow);
            }
        }
        // Cloud preview swaps the left icon for home and offers the list tip; otherwise the
        // favorites bubble is offered, and its stored flag stops a second showing.
        if (isCloudPreview){
            commonTitle.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_home_white_selector : PlayModuleResources.Drawable2.common_nav_home_selector);
            showPreviewListTip();
        }else {
            //第一进入预览界面（增加一个Let’s go的引导提示）
            onChannelsShown();
        }
        super.initData();

    }

    private void updateTransitionName(Bundle argument) {
        // Gives the current window's cover image the transition name from the arguments so the
        // shared-element transition can match it; getString returns null when the key is missing.
        final String transitionName = argument.getString("transitionName");
        View coverImg = mPresenter.getWindowView(mPresenter.getWindowIndex()).getCoverImg();
        if (coverImg != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            coverImg.setTransitionName(transitionName);
        }
    }

    @Override
    protected void onLayoutReady() {
        // Releases the enter transition postponed in onCreateView 150 ms later, then hands the
        // arguments to the presenter.
        if (rootLayout != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            //for shared element
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) mActivity).supportStartPostponedEnterTransition();
                }
            }, 150);
        }
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void showLiveIndex(int position) {
        // position is ignored and 0 is always passed; closing the favorite popup restores the
        // window through the popup factory.
        super.showLiveIndex(0);
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreWindow(getActivity());
            }
        });
    }

    @Override
    public void showLiveCount(final int count) {
    }

    /**
     * Id 0 is the left icon: an alarm box embedded in another activity pops the back stack,
     * anything else captures. Id 2 asks for a multi-open snapshot, and id 3 opens settings. Other
     * ids do nothing.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox && attachExternalActivity) {
                    getFragmentManager().popBackStack();
                } else {
                    mPresenter.capture();
                }
                break;
            case 2:
                mPresenter.notifySnapshot("multiopen", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only reached when the activity handles orientation changes itself. Landscape detaches
        // the fragment through the main provider and sets phones to full screen; portrait clears
        // full screen and offers the talk guide.
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged is enter " + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderFactory.getDMSSMainProvider().detachFragment(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showTalkGuide(centerControlView.getMenuTalk(), getContext());
        }
        adjustPlayWindowLayout();
        adjustLayoutForOrientation();
        // Runs after adjustLayoutForOrientation, because that makes the title visible in portrait,
        // and push device types must keep it hidden.
        if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push || mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push) {
            commonTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from showEmpty, then swaps the portrait and landscape containers and moves the page
     * tip. Landscape pins it to the top of the play window with a 2 dp margin and hides it.
     * Portrait pins it to the bottom with 5 dp and recomputes the top control height.
     */
    private void adjustLayoutForOrientation() {
        showEmpty();
        RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                commonTitle.setVisibility(View.GONE);
            }
            landBottomControlView.showTemporarily();
            handler.removeCallbacks(hideTipRunnable);
            pageTips.setVisibility(View.GONE);
            // removeRule exists only from API 17, so older systems keep the opposite alignment
            // rule next to the one added below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tipLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            tipLayoutParams.addRule(RelativeLayout.ALIGN_TOP, PlayModuleResources.Id.play_window_container);
            tipLayoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 2), 0, 0);
            pageTips.setBackGroud(PlayModuleResources.Drawable2.horizontal_switching_bg);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            commonTitle.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tipLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            }
            tipLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, PlayModuleResources.Id.play_window_container);
            tipLayoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 5), 0, 0);
            pageTips.setTextBackground(PlayModuleResources.Drawable2.livepreview_body_turn_page_bg);
            adjustChildLayoutHeight();
        }
        pageTips.setLayoutParams(tipLayoutParams);

    }

    @Override
    public void onWindowClick(int screenIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(screenIndex, winClickType);
        // Opening a window asks for a single-open snapshot; a refresh click selects that window
        // again.
        if (WindowOperationDispatcher.WinClickType.open == winClickType) {
            mPresenter.notifySnapshot("singleopen", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == winClickType) {
            mPresenter.selectWindow(screenIndex);
        }
    }

    @Override
    public void showWindowIndex(int type) {
        super.showWindowIndex(type);
        // A tap in landscape that did not change the selected window toggles the landscape bar and
        // the page tip. A visible tip with a hidden bar is hidden first, and initPlayerSettings
        // then shows it again with a delayed hide. Every other case refreshes the tip through
        // onChannelsLoaded.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            if (landBottomControlView.getVisibility() == View.GONE && pageTips.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hideTipRunnable);
                pageTips.setVisibility(View.GONE);
            }
            landBottomControlView.toggle();
            initPlayerSettings();
        } else {
            onChannelsLoaded();
        }
        // The flag is reset on every call, so only the call right after a selection change takes
        // the else branch.
        winIndexSelectChanged = false;
    }

    @Override
    public void showWindowMode(int lastModel, int mode) {
        super.showWindowMode(lastModel, mode);
        // A real mode change resets the controls; a repeat of the same mode leaves them as they
        // are.
        if (lastModel != mode) {
            showEmpty();
        }
    }

    @Override
    public void showWindowSize(int totalVisibleWins, int remainTotalWins) {
        super.showWindowSize(totalVisibleWins, remainTotalWins);
        // Refreshes the page tip, then passes the visible window count to the presenter.
        onChannelsLoaded();
        mPresenter.setWindowCount(totalVisibleWins);
    }

    @Override
    public void showWindowTriple(int newPage, int prePage, int allPage) {
        super.showWindowTriple(newPage, prePage, allPage);
        LogUtil.d(TAG,"onPageChange is enter newPage:"+newPage+"--prePage:"+prePage+"--type:"+allPage+"--"+mPresenter.getWindowIndex()+"--"+mPresenter.getWindowInfo(mPresenter.getWindowIndex()));
        // allPage is compared with the page_resume ordinal. On resume, a non-common window mode is
        // reset and PTZ is left in a posted runnable, after this callback returns. Split mode and
        // the stored maximised channel are reapplied on the spot.
        if (allPage == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showEmpty();
                        mPresenter.exitPtzMode();
                    }
                });
            }
            mPresenter.setSplitMode2(mPresenter.getSpliteMode());
            mPresenter.saveMaxChannel(false, -1000);
        }
        // Every page change applies the stored channel and refreshes the page tip.
        mPresenter.applyStoredChannel();
        disableOrientationDetector();

    }

    @Override
    public void showWindowRect(int x, int y, int width, int height) {
        super.showWindowRect(x, y, width, height);
        // After the window rectangle changes, the page tip and the top bar's split icon are
        // refreshed.
        onChannelsLoaded();
        topControlView.setSplitMode(mPresenter.getSpliteMode());
    }

    @Override
    public void showWindowCount(int windowIndex) {
        super.showWindowCount(windowIndex);
        // The delete menu appears only for devices that are not push types and only in common
        // window mode.
        if (mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
                showDeleteMenu();
            }
        }
    }

    @Override
    public void showZoom(int visibleIndex, float x, float y) {
        super.showZoom(visibleIndex, x, y);
        // While a window is dragged, the popup's content is marked selected when the finger is
        // within the popup's height of the play window's top. With the window top at y 300 and
        // content 120 px tall, any y up to 420 selects it.
        if (null != popWindow && popWindow.isShowing()) {
            int[] position = new int[2];
            playWindow.getLocationOnScreen(position);
            if (y <= (position[1] + popWindow.getContentView().getHeight())) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }

    }

    @Override
    public boolean isWindowZoomed(int screenIndex, float x, float y) {
        // A finishing activity reports the gesture as handled and does nothing else.
        if (getActivity().isFinishing()) return true;
        // A drag released over the selected popup stops that window, disables the views, reselects
        // the current window, tells the presenter play changed, and consumes the gesture.
        // Otherwise the popup closes and the base class decides.
        if (null != popWindow && popWindow.getContentView().isSelected()) {
            mPresenter.stopWindow(screenIndex);
            setViewEnabled(false);
            mPresenter.selectWindow(mPresenter.getWindowIndex());
            mPresenter.onPlayChanged(false);
            popWindow.dismiss();
            return true;
        }
        if (null != popWindow) {
            popWindow.dismiss();
        }
        return super.isWindowZoomed(screenIndex, x, y);
    }

    @Override
    public void showWindowPair(final int winIndex, final int errorCode) {
        super.showWindowPair(winIndex, errorCode);
        // Handled in a posted runnable, so the views change after this callback returns; every
        // branch checks that the window view exists before touching it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 1000: {
                        mPresenter.getWindowMode();
                        PlayHelper.WindowMode ptz = PlayHelper.WindowMode.ptz;
                        break;
                    }
                    // This code shows help on the window, closes it and hides the toolbar; 1003
                    // does the same with close before help.
                    case 1001:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        mPresenter.closeWindow(winIndex);
                        hideToolbar();
                        break;
                    case 1003:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        hideToolbar();
                        break;
                    // These codes close the window and show its lock state with the code passed
                    // in, leaving the toolbar as it is.
                    case 1004:
                    case 1005:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
                            mPresenter.getWindowView(winIndex).setLockState(true, errorCode);
                        }
                        break;
                    // These two codes only show help; the window stays open.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void refreshChannels() {
        // Refreshing the channels finishes the host activity.
        getActivity().finish();
    }

    @Override
    public void refreshView() {
        ProviderFactory.getDMSSMainProvider().goBack(this);
    }

    @Override
    public void showWindowList(List<Integer> channels, String favGroupName) {
        // Opens the channel list, pins the current orientation and stops the orientation listener;
        // onResume puts phones back on the sensor.
        ProviderFactory.getDMSSMainProvider().goChannelList(this, channels, favGroupName, false);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        stopOrientationListener();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showChannelCount(int count) {
        // Landscape shows the add-group dialog, passing type 0x33 and the count as channel_id;
        // portrait opens the add-group screen instead.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0x33);
            bundle.putInt("channel_id", count);
            DialogFragment fragment = ProviderFactory.getDMSSMainProvider().createAddGroupLandDialog();
            fragment.setArguments(bundle);
            fragment.show(getFragmentManager(), "AddGroupLandDialogFragment");
        } else {
            ProviderFactory.getDMSSMainProvider().goAddGroup(getActivity(), count, 0);
        }
    }

    @Override
    public void setChannelSelected(boolean isEnable) {

    }

    @Override
    public void setChannelListEnabled(boolean isEnable) {
        // The center view's memory control follows this flag.
        centerControlView.setMemoryEnabled(isEnable);
    }

    @Override
    public void setViewEnabled(boolean lastVisible) {
        // After the base class, refreshes play buttons, stream icons and split mode on both bars,
        // then the record state from the presenter.
        super.setViewEnabled(lastVisible);
        refreshTopAndBottomControls(lastVisible);
        refreshLive();
        refreshTalkControls();
        setCellVisible(mPresenter.isCurrentRecording());
    }

    @Override
    public void setTalkState(boolean flag, boolean result, PlayHelper.TalkMode mode) {
        // A toast shows only when the operation succeeded and the view is active, with channel or
        // device wording by mode. Icons count as on only when flag and result are both true, so a
        // failed open leaves them off.
        if (isViewActive()) {
            if (flag && result) {
                toast((mode == PlayHelper.TalkMode.channel) ? PlayModuleResources.PlaybackStrings.channel_talk_open : PlayModuleResources.PlaybackStrings.device_talk_open, 20000);
            } else if (!flag && result) {
                toast((mode == PlayHelper.TalkMode.channel) ? PlayModuleResources.PlaybackStrings.channel_talk_close : PlayModuleResources.PlaybackStrings.device_talk_close, 20000);
            }
        }

        centerControlView.setTalkIcon(flag && result);
        landBottomControlView.setTalkSelected(flag && result);
        if (result) {
            refreshLive();
        }
    }

    @Override
    public void setCellVisible(boolean isSelected) {
        // Record buttons on the center view and the landscape bar follow the selection.
        super.setCellVisible(isSelected);
        centerControlView.setRecordSelected(isSelected);
        landBottomControlView.setRecordSelected(isSelected);
    }

    @Override
    public void setLoading(boolean isSelected) {
        super.setLoading(isSelected);
        // Selecting pauses the current window before both fisheye buttons are marked.
        if (isSelected) {
            mPresenter.pauseWindow(mPresenter.getWindowIndex());
        }
        bottomControlView.setFisheyeSelected(isSelected);
        landBottomControlView.setFisheyeSelected(isSelected);
    }

    private void refreshTopAndBottomControls(boolean flag) {
        topControlView.setStartSelected(flag);
        // Both play buttons follow the same flag.
        landBottomControlView.setPlaySelected(flag);
    }

    @Override
    public void refreshLive() {
        // Same stream icon update as onChannelsHidden, used after talk and enable changes.
        topControlView.setStreamIcon(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        landBottomControlView.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
    }

    private void refreshTalkControls() {
        // Updates the split mode icons on both bars, not talk controls.
        topControlView.setSplitMode(mPresenter.getSpliteMode());
        landBottomControlView.setSplitMode(mPresenter.getSpliteMode());

    }

    @Override
    public void showEmpty() {
        // Resets everything for the current orientation: default bottom view (which pauses the
        // window), child panels, presets, menus, selections and page tip, then closes all popups.
        // Closing the PTZ, rain brush or PIR popup fires its dismiss listener, which calls
        // showEmpty again.
        super.showEmpty();
        switchBottomView(BottomViewType.orginal);
        hideAllChildControls();
        floatView.hidePreset();
        centerControlView.revealContainer();
        mPresenter.pauseWindow(mPresenter.getWindowIndex());
        topControlView.refreshStatus();
        bottomControlView.clearMenuSelection();
        setCellVisible(mPresenter.isCurrentRecording());
        landBottomControlView.resetViews();
        landPirView.resetSelection();
        onChannelsLoaded();
        dismissAllPopups();
        refreshLive();
        hideToolbar();
    }

    @Override
    public void showMessage(String deviceName) {
        super.showMessage(deviceName);
        // An empty name restores the default title and keeps settings disabled. A name enables
        // settings unless the presenter says they are already shown.
        if (TextUtils.isEmpty(deviceName)) {
            commonTitle.setTitleTextCenter(getResources().getString(PlayModuleResources.PlaybackStrings.fun_preview));
            commonTitle.setEnabled(false, 3);
        } else {
            commonTitle.setTitleTextCenter(deviceName);
            if (!mPresenter.isShowSettings()) {
                commonTitle.setEnabled(true, 3);
            }
        }
    }


    /**
     * Bottom views for switchBottomView; orginal is the default bar in both orientations.
     */
    public enum BottomViewType {
        orginal, ptz, config, rainbrush, pir
    }

    /**
     * Each popup is null-checked because the factory may return none and releaseResources clears
     * alarmPopWindow.
     */
    private void dismissAllPopups() {
        if (null != alarmPopWindow) {
            alarmPopWindow.dismissPopWindow();
        }
        if (null != favPopWindow) {
            favPopWindow.dismiss();
        }
        if(null != streamPopWindow) {
            streamPopWindow.dismiss();
        }
        if (null != ptzPopWindow) {
            ptzPopWindow.dismiss();
        }
        if (null != pirPopWindow) {
            pirPopWindow.dismiss();
        }
        if (null != rainBrushPopWindow) {
            rainBrushPopWindow.dismiss();
        }
    }

    public void highlightSelectedWindow() {
        // Marks the current window's background as selected.
        mPresenter.getWindowView(mPresenter.getWindowIndex()).setWindowBackground(true);
    }

    @Override
    public void releaseResources() {
        // Clears the alarm popup's listener and drops the popup, then stops both siren countdowns
        // so handler4 stops posting ticks.
        super.releaseResources();
        if (null != alarmPopWindow) {
            alarmPopWindow.clearListener();
            alarmPopWindow = null;
        }
        if (null != handler4) {
            bottomControlView.stopCountdown(handler4);
            landBottomControlView.stopSirenCountdown(handler4);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
