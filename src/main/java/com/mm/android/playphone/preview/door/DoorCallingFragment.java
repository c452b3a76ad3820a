/*
 * Runs the incoming door-call screen. While ringing it shows answer and hang-up controls; once the
 * talk state turns selected, it swaps in talk, mute, snapshot and lock controls. Every control
 * exists as a portrait copy and a landscape copy ending in Hor, and both copies feed the same
 * onClick branch, which forwards the action to the DoorPushPresenter built in initPresenter. The
 * presenter-facing ExtraContract.View2 callbacks (setTalkState, setWindowEnabled, showWindowSlot,
 * refreshWindow, refreshExtra) update these views, and onConfigurationChanged picks which copy is
 * visible from the presenter's stored screen mode. Quick replies are fetched from and sent to the
 * SaaS provider on a background task, with the results posted back to the UI thread.
 */
package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.PlayModuleResources.ColorRes;
import com.mm.android.playmodule.PlayModuleResources.Id;
import com.mm.android.playmodule.PlayModuleResources.Layout;
import com.mm.android.playmodule.PlayModuleResources.PlaybackStrings;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher.WinClickType;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.ExtraContract;
import com.mm.android.playmodule.mvp.presenter.DoorPushPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;

import java.util.List;

/**
 * T is the presenter type, but initPresenter always builds a plain DoorPushPresenter and casts it,
 * which Java leaves unchecked because of type erasure.
 */
public class DoorCallingFragment<T extends DoorPushPresenter> extends BasePreviewFragment<T> implements View.OnClickListener, ExtraContract.View2{
    /**
     * Portrait controls; each one has a landscape twin in the fields ending in Hor, and both twins
     * are handled by the same onClick branch.
     */
    ImageView callAnswerButton;
    ImageView callHungupButton;
    ImageView snapButton;
    ImageView muteButton;
    ImageView lockButton;
    ImageView talkButton;
    ImageView callAnswerButtonHor;
    ImageView callHungupButtonHor;
    ImageView snapButtonHor;
    ImageView muteButtonHor;
    ImageView lockButtonHor;
    ImageView talkButtonHor;
    /**
     * The call containers hold the pre-answer controls and the answered containers the in-call
     * controls; setTalkState hides the former and shows the latter once talk is selected.
     */
    View callContainer;
    View callContainerHor;
    View answeredContainer;
    View answeredContainerHor;
    TextView titleText;
    ImageView replyButton;
    ImageView soundButton;
    View titleBar;
    View titleLeftImage;
    RelativeLayout playWindowContainer;
    /**
     * Created on the first refreshWindow call and reused for every later one.
     */
    DoorLockDialogFragment doorLockDialog;
    /**
     * Replaced each time a reply list arrives; the reply item listener dismisses whichever popup
     * was shown last.
     */
    private PopupWindow replyPopup;

    /**
     * Only a DMSSCommonEvent whose code matches CALLING_HUNGUP_MSG_RECEIVED, compared ignoring
     * case, gets past the base handling; its bundle's deviceId goes to the presenter.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (!DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED.equalsIgnoreCase(code))
                return;
            Bundle bundle = ((DMSSCommonEvent) event).getBundle();
            String deviceId = bundle.getString("deviceId");
            mPresenter.closeIfDeviceMatches(deviceId);
        }
    }

    /**
     * With a null bundle no arguments are set, so onLayoutReady skips dispatchBundleData.
     */
    public static DoorCallingFragment newInstance(Bundle param) {
        DoorCallingFragment fragment = new DoorCallingFragment();
        if (null != param) {
            fragment.setArguments(param);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(Layout.play_door_calling_fragment, container, false);
    }


    @Override
    public void releaseResources() {

    }

    /**
     * Looks up both the portrait and landscape control sets and registers this fragment as their
     * click listener; refreshOrientation is called only after every view field is assigned.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initVolumeView(rootView);
        callAnswerButton = (ImageView) rootView.findViewById(Id.call_answer_btn);
        callHungupButton = (ImageView) rootView.findViewById(Id.call_hungup_btn);
        callAnswerButton.setOnClickListener(this);
        callHungupButton.setOnClickListener(this);
        replyButton = (ImageView) rootView.findViewById(Id.reply_btn);
        replyButton.setOnClickListener(this);
        soundButton = (ImageView) rootView.findViewById(Id.sound_btn);
        soundButton.setOnClickListener(this);

        callContainer = rootView.findViewById(Id.call_container);
        answeredContainer = rootView.findViewById(Id.answered_container);
        snapButton = (ImageView) rootView.findViewById(Id.snap_btn);
        muteButton = (ImageView) rootView.findViewById(Id.mute_btn);
        lockButton = (ImageView) rootView.findViewById(Id.lock_btn);
        talkButton = (ImageView) rootView.findViewById(Id.talk_btn);
        snapButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        playWindowContainer = (RelativeLayout) rootView.findViewById(Id.play_window_container);

        callAnswerButtonHor = (ImageView) rootView.findViewById(Id.call_answer_btn_hor);
        callHungupButtonHor = (ImageView) rootView.findViewById(Id.call_hungup_btn_hor);
        callAnswerButtonHor.setOnClickListener(this);
        callHungupButtonHor.setOnClickListener(this);

        callContainerHor = rootView.findViewById(Id.call_container_hor);
        answeredContainerHor = rootView.findViewById(Id.answered_container_hor);
        snapButtonHor = (ImageView) rootView.findViewById(Id.snap_btn_hor);
        muteButtonHor = (ImageView) rootView.findViewById(Id.mute_btn_hor);
        lockButtonHor = (ImageView) rootView.findViewById(Id.lock_btn_hor);
        talkButtonHor = (ImageView) rootView.findViewById(Id.talk_btn_hor);
        snapButtonHor.setOnClickListener(this);
        talkButtonHor.setOnClickListener(this);
        muteButtonHor.setOnClickListener(this);
        lockButtonHor.setOnClickListener(this);

        refreshOrientation();
    }

    /**
     * Sets up the title bar; its left image is routed to the same onClick branch as the hang-up
     * buttons.
     */
    private void initVolumeView(View view) {
        titleBar = view.findViewById(Id.title);
        titleText = (TextView) view.findViewById(Id.door_calling_title);
        titleLeftImage = view.findViewById(Id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        // On the pad edition, the title bar gets a solid black background and
        // button-text coloring.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleBar.setBackgroundColor(0xFF000000);
            titleText.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        }
    }

    @Override
    protected void bindViews(@Nullable View rootView) {
        // Binds the play window and keeps the presenter ringing in calling mode until the call is
        // answered (starting the call here cancelled the ring's timeout before any camera was bound).
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setCalling(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the activity to the edition's orientation (landscape on the pad) each time the fragment resumes.
        if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The orientation listener is stopped only off the pad edition, so on the pad the base
        // class keeps listening for rotation.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            stopOrientationListener();
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is created here and receives this fragment as its view.
        mPresenter = (T) new DoorPushPresenter(this);
    }

    @Override
    protected void onLayoutReady() {
        // Dispatch comes before the visibility check below, because that check reads the
        // presenter's device entity.
        if(getArguments() != null){
            mPresenter.dispatchBundleData(getArguments());
        }
        // Quick replies are the cloud door's (asked for by its serial), so a local door offers none.
        replyButton.setVisibility(mPresenter.getDeviceEntity() == null ? View.GONE : View.VISIBLE);
    }


    /**
     * This and the window callbacks that follow have empty bodies, so calls to them change nothing
     * on this screen.
     */
    @Override
    public void setWindowLoading(boolean enabled) {

    }

    /**
     * Left empty: the orientation is locked in onResume, and the listener runs only on the pad.
     */
    @Override
    protected void enableOrientationDetector() {

    }

    @Override
    public void isTouchThrottled(int mode) {

    }

    @Override
    public void showLiveCount(int maxWindowCount) {

    }

    @Override
    public void showWindowIndex(int index) {

    }

    @Override
    public void setWindowVisible(boolean isActive) {

    }

    @Override
    public void showWindowState(int state) {

    }

    @Override
    public void setWindowActive(boolean isActive) {

    }

    @Override
    public void showWindowList(List<Integer> windowList, String device_information_failed) {

    }

    @Override
    public void refreshLive() {

    }

    @Override
    public void refreshView() {

    }

    /**
     * In portrait the window gets a 4:3 height from the screen width, for example 1080 px wide
     * gives 810 px (1081 gives 810.75, truncated to 810); in landscape it takes the full screen
     * height.
     */
    private void setPlayWindowHeight(boolean isPort) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int playWindowHeight = isPort ? (int) (width * 0.75f) : height;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        layoutParams.height = playWindowHeight;
        playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Shows only the pre-answer container that matches the orientation and hides the other.
     */
    private void setCallContainerVisible(boolean isPort) {
        if (isPort) {
            callContainer.setVisibility(View.VISIBLE);
            callContainerHor.setVisibility(View.GONE);
        } else {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleBarVisible(boolean visible) {
        if (visible)
            titleBar.setVisibility(View.VISIBLE);
        else
            titleBar.setVisibility(View.GONE);
    }

    /**
     * Opens a confirmation dialog that cannot be cancelled by back press; only the confirm button
     * passes the captured windowIndex to openDoor, and cancel just dismisses.
     */
    @Override
    public void showWindowSlot(int windowIndex) {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(PlaybackStrings.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(PlaybackStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.openDoor(windowIndex);
                    }
                })
                .setNegativeButton(PlaybackStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The lock dialog is shown with an empty tag, and the presenter is attached only when the
     * dialog is first created.
     */
    @Override
    public void refreshWindow() {
        if (null == doorLockDialog) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter((PlayBasePresenter2) mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    /**
     * Mirrors the selected flag onto both mute buttons so the portrait and landscape copies agree.
     */
    @Override
    public void setWindowEnabled(boolean selected) {
        muteButton.setSelected(selected);
        muteButtonHor.setSelected(selected);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one falls back to the default
     * calling title.
     */
    @Override
    public void showMessage(String title) {
        super.showMessage(title);
        if (TextUtils.isEmpty(title))
            titleText.setText(PlaybackStrings.door_calling_title);
        else
            titleText.setText(title);
    }

    /**
     * A selected talk state switches to the in-call controls for the current screen mode and
     * reveals the back image; an unselected one leaves the containers as they are. For example,
     * enabled=false with selected=true still hides the ring controls, but it disables mute and
     * leaves talk unselected.
     */
    @Override
    public void setTalkState(boolean enabled, boolean selected, PlayHelper.TalkMode talkMode) {
        if (selected) {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.GONE);
            setAnsweredContainerVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
            titleLeftImage.setVisibility(View.VISIBLE);
        }
        setMuteControlsEnabled(enabled);
        talkButton.setSelected(enabled && selected);
        talkButtonHor.setSelected(enabled && selected);
    }

    /**
     * Same portrait/landscape switch as setCallContainerVisible, applied to the in-call container.
     */
    private void setAnsweredContainerVisible(boolean isPort) {
        if (isPort) {
            answeredContainer.setVisibility(View.VISIBLE);
            answeredContainerHor.setVisibility(View.GONE);
        } else {
            answeredContainer.setVisibility(View.GONE);
            answeredContainerHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabled mute buttons are drawn at half opacity and deselected, so a button that is enabled
     * again starts out unselected.
     */
    private void setMuteControlsEnabled(boolean enabled) {
        muteButton.setEnabled(enabled);
        muteButtonHor.setEnabled(enabled);
        float alpha = enabled ? 1f : 0.5f;
        muteButton.setAlpha(alpha);
        muteButtonHor.setAlpha(alpha);
        if (!enabled) {
            muteButton.setSelected(false);
            muteButtonHor.setSelected(false);
        }
    }

    /**
     * Only a refresh click selects the window in the presenter; other click types get just the
     * base handling.
     */
    @Override
    public void onWindowClick(int windowIndex, WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (WinClickType.refresh == clickType) {
            mPresenter.selectWindow(windowIndex);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Answering reports the door time, then stops the ring and starts the call talk.
        if (id == Id.call_answer_btn || id == Id.call_answer_btn_hor) {
            mPresenter.reportDoorTime();
            mPresenter.startCall(true);
        } else if (id == Id.call_hungup_btn || id == Id.call_hungup_btn_hor || id == Id.title_left_image) {
            mPresenter.reportDoorTime();
            mPresenter.stopAll();
            refreshExtra();
        } else if (id == Id.talk_btn || id == Id.talk_btn_hor) {
            mPresenter.reportDoorTime();
            mPresenter.startChannelTalk();
        } else if (id == Id.snap_btn || id == Id.snap_btn_hor) {
            // The snapshot is taken of whichever window the presenter currently reports as its
            // index.
            mPresenter.tryCapturePreview(mPresenter.getWindowIndex());
        } else if (id == Id.lock_btn || id == Id.lock_btn_hor) {
            mPresenter.resumePlay2();
        } else if (id == Id.mute_btn || id == Id.mute_btn_hor) {
            mPresenter.toggleMute();
        } else if (id == Id.sound_btn) {
            // The sound button exists only in portrait. Its tag stores the icon state: a null tag
            // means off, so a tap shows the audio-on icon and sets tag 0, and the next tap
            // restores the off icon and clears the tag.
            mPresenter.startPlayWindow(PlayConstants.INVALID_VALUE);
            if (v.getTag() == null) {
                ((ImageView) v).setImageResource(PlayModuleResources.Drawable2.livepreview_window_audioon_n);
                v.setTag(0);
            } else {
                ((ImageView) v).setImageResource(PlayModuleResources.Drawable2.livepreview_window_audiooff_n);
                v.setTag(null);
            }
        } else if (id == Id.reply_btn) {
            // Reply flow: show a progress dialog, fetch the door's reply list in doTask, then
            // build the popup on the UI thread.
            showProgressDialog(PlaybackStrings.common_msg_wait, false);
            // The no-argument Handler binds to the looper of the calling thread, here the UI
            // thread, because onClick runs there.
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(new Handler()) {
                @Override
                public void doTask() throws BusinessException {
                    final RingstoneConfig ringtoneConfig = ProviderFactory.getSaasProvider().getRingstoneConfig(mPresenter.getDeviceEntity().getSN(), String.valueOf(0), "reply", 15000);
                    // doTask makes the provider call, and view work is posted with runOnUiThread
                    // because views may only be touched on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            // With no config the progress dialog is hidden and no popup appears.
                            if (null == ringtoneConfig) {
                                return;
                            }
                            replyPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            View contentView = LayoutInflater.from(getActivity()).inflate(Layout.door_calling_reply_pop, null);
                            replyPopup.setContentView(contentView);
                            replyPopup.setAnimationStyle(0);
                            // Integer.MIN_VALUE is 0x80000000 as an ARGB color, a half-transparent
                            // black behind the popup; with outside touch enabled below, tapping
                            // outside the content dismisses it.
                            replyPopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                            replyPopup.setOutsideTouchable(true);

                            // Fills rows for list entries 0, 1 and 2; a row with no matching
                            // entry is hidden.
                            bindReplyRow(contentView, Id.index_1_layout, Id.index_1_txt, ringtoneConfig, 0);
                            bindReplyRow(contentView, Id.index_2_layout, Id.index_2_txt, ringtoneConfig, 1);
                            bindReplyRow(contentView, Id.index_3_layout, Id.index_3_txt, ringtoneConfig, 2);
                            // The popup fills the screen and is shown centered over the content
                            // view.
                            replyPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        }
                    });

                }
            };
            new RxThread().createThread(task);
        }
    }

    /**
     * Fills the row for list position i or hides it when the list is too short: a two-entry list
     * fills rows 0 and 1 and hides row 2, and entries past the third are never shown.
     */
    private void bindReplyRow(View contentView, int layoutId, int txtId, RingstoneConfig config, int i) {
        View row = contentView.findViewById(layoutId);
        if (i >= config.getList().size()) {
            row.setVisibility(View.GONE);
            return;
        }
        // The tag holds the entry's own index rather than its list position, and
        // replyItemClickListener sends that index back.
        row.setTag(config.getList().get(i).getIndex());
        ((TextView) contentView.findViewById(txtId)).setText(config.getList().get(i).getName());
        row.setOnClickListener(replyItemClickListener);
    }

    /**
     * Sends the tapped row's tagged index to setRingIndex off the UI thread, using the same serial
     * number, channel "0" and "reply" type as the fetch.
     */
    private View.OnClickListener replyItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(new Handler()) {
                @Override
                public void doTask() throws BusinessException {
                    final boolean success = ProviderFactory.getSaasProvider().setRingIndex(mPresenter.getDeviceEntity().getSN(),
                            String.valueOf(0), (Integer) v.getTag(), "reply", 15000);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The popup is dismissed whether or not the request succeeded, and the
                            // toast then reports which outcome occurred.
                            if (null != replyPopup) {
                                replyPopup.dismiss();
                            }
                            if (success) {
                                showToastInfo(PlaybackStrings.rain_brush_control_success);
                            } else {
                                showToastInfo(PlaybackStrings.device_function_control_failed);
                            }
                        }
                    });
                }
            };
            new RxThread().createThread(task);
        }
    };

    /**
     * Finishing the host activity is how this screen closes after a hang-up.
     */
    @Override
    public void refreshExtra() {
        getActivity().finish();
    }

    /**
     * An orientation that is neither landscape nor portrait keeps the previous screen mode; the
     * window height, ring containers and title bar are then re-applied from the stored mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
        }
        setPlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setCallContainerVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        // The title bar stays visible in landscape only on the pad edition.
        setTitleBarVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port || ProviderFactory.getDMSSLocalDataProvider().isPad());
    }
}
