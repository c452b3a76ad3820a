/*
 * Inflates a second door bottom control bar from the play_door_bottom_control_hor layout and
 * routes its taps to a PlayBasePresenter2. Unlike PlayBottomControlView, it runs stream switching,
 * recording and capture inline in onClick, with no event aspect. Its setMode has no call container
 * to toggle, so it only posts the mode-state event. The title image acts as the full-screen
 * toggle. The leave message button stays hidden unless setLeaveMessageVisible shows it, and never
 * on the pad edition reported by ProviderFactory. setPresenter must come before any tap or
 * refreshStreamState.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {
    /**
     * Null until setPresenter is called; every click branch and refreshStreamState use it
     * directly.
     */
    private PlayBasePresenter2 presenter;

    private ImageView titleLeftImage;
    private ImageView lockBtn;
    private ImageView talkBtn;
    private ImageView muteBtn;
    private ImageView streamBtn;
    private ImageView recordBtn;
    private ImageView captureBtn;
    private ImageView soundSwitchBtn;
    private ImageView leaveMessageBtn;


    public PlayBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_door_bottom_control_hor, this);
        bindViews();
    }

    private void bindViews() {
        // This bar's title image is its full-screen control, which onClick maps to
        // switchFullScreen.
        titleLeftImage = (ImageView) findViewById(PlayModuleResources.Id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        lockBtn = (ImageView) findViewById(PlayModuleResources.Id.lock_btn);
        talkBtn = (ImageView) findViewById(PlayModuleResources.Id.talk_btn);
        muteBtn = (ImageView) findViewById(PlayModuleResources.Id.mute_btn);
        streamBtn = (ImageView) findViewById(PlayModuleResources.Id.stream_btn);
        recordBtn = (ImageView) findViewById(PlayModuleResources.Id.record_btn);
        captureBtn = (ImageView) findViewById(PlayModuleResources.Id.capture_btn);
        leaveMessageBtn = (ImageView) findViewById(PlayModuleResources.Id.leave_message_btn);

        // Each listener is this view, and onClick distinguishes the buttons by id.
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        leaveMessageBtn.setOnClickListener(this);

        // As in the other bar, mute starts disabled, at half alpha and unselected.
        setMuteEnabled(false);

        soundSwitchBtn = (ImageView) findViewById(PlayModuleResources.Id.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);

        // The leave message button starts hidden either way; on the pad edition, the
        // title back image is hidden too. setLeaveMessageVisible can show the button later.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()){
            titleLeftImage.setVisibility(GONE);
            leaveMessageBtn.setVisibility(GONE);
        }else {
            leaveMessageBtn.setVisibility(GONE);
        }

    }

    public void setPresenter(PlayBasePresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts null, so the first setMode call always posts the state event.
     */
    Mode mode;

    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return ;
        }

        this.mode = mode;
        boolean isCommon = true;
        // Only the flag is computed here; no view visibility changes with the mode in this bar.
        switch (mode) {
            case common:
                isCommon = true;
                break;
            case call:
                isCommon = false;
                break;
        }

        // bool_param is true for common mode and false for call mode, posted under
        // doorDevListStateAction.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", isCommon);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    public enum Mode {
        common,
        call
    }

    public void setTalkSelected(boolean isSelected) {
        talkBtn.setSelected(isSelected);
    }

    /**
     * A disabled mute button is dimmed to 0.5 alpha and deselected; enabling it restores alpha 1
     * only.
     */
    public void setMuteEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        float alpha;
        if (enabled) {
            alpha = 1f;
        } else {
            alpha = 0.5f;
        }
        muteBtn.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
        }
    }

    public void setMuteBtnSelected(boolean isSelected) {
        muteBtn.setSelected(isSelected);
    }

    public void setRecordSelected(boolean isSelected) {
        recordBtn.setSelected(isSelected);
    }

    public void setStreamMode(boolean isClear) {
        // refreshStreamState passes true when the presenter reports subStreamType.
        if (isClear) {
            streamBtn.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_body_clear_n);
        } else {
            streamBtn.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_body_smooth_n);
        }
    }

    public void refreshStreamState() {
        int streamMode = presenter.getStreamType();
        setStreamMode(streamMode == PreviewStreamPresenter.subStreamType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayModuleResources.Id.title_left_image) {
            presenter.switchFullScreen();
        } else if (id == PlayModuleResources.Id.lock_btn) {
            presenter.resumePlay2();
        } else if (PlayModuleResources.Id.talk_btn == id) {
            presenter.startChannelTalk();
        } else if (PlayModuleResources.Id.call_answer_btn == id) {
            presenter.startCall(true);
        } else if (id == PlayModuleResources.Id.mute_btn) {
            presenter.toggleMute();
        } else if (id == PlayModuleResources.Id.stream_btn) {
            // Taps are ignored unless the presenter is playing. For example, mainStreamType
            // switches to subStreamType, and any other type switches to mainStreamType, which is
            // passed to onLiveStopped.
            if (!presenter.isPlaying()) return;
            int streamMode = presenter.getStreamType();
            int streamType = PreviewStreamPresenter.mainStreamType;
            streamType = streamMode == PreviewStreamPresenter.mainStreamType ? PreviewStreamPresenter.subStreamType : PreviewStreamPresenter.mainStreamType;
            presenter.onLiveStopped(streamType);
        } else if (PlayModuleResources.Id.record_btn == id) {
            // Recording and capture are called directly with INVALID_VALUE; no event aspect is
            // involved in this bar.
            presenter.toggleRecord(PlayConstants.INVALID_VALUE);
        } else if (PlayModuleResources.Id.capture_btn == id) {
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (PlayModuleResources.Id.call_hungup_btn == id) {
            // Switching to common mode first posts the state event, then the call is stopped.
            setMode(Mode.common);
            presenter.stopCall();
        } else if (PlayModuleResources.Id.sound_switch_door == id) {
            switchSound();
        } else if (PlayModuleResources.Id.leave_message_btn == id){
            presenter.openPlayActivity();
        }
    }

    /**
     * Shows the button only when the caller asks for it (the door keeps leave messages) and the
     * edition is not the pad one, which hides it.
     */
    public void setLeaveMessageVisible(boolean visible){
        if (visible && !ProviderFactory.getDMSSLocalDataProvider().isPad()){
            leaveMessageBtn.setVisibility(VISIBLE);
        } else {
            leaveMessageBtn.setVisibility(GONE);
        }
    }

    private void switchSound() {
        // The presenter acts with INVALID_VALUE, and the icon is then set from its reported audio
        // state.
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        setSoundIcon(presenter.isCurrentAudioOpen());
    }

    public void setSoundIcon(boolean isOn) {
        // Here the selected state tracks isOn as well as the drawable, and no other button is
        // touched.
        soundSwitchBtn.setSelected(isOn);
        int resId;
        if (isOn) {
            resId = PlayModuleResources.Drawable2.horizontal_access_livepreview_body_audioon_n;
        } else {
            resId = PlayModuleResources.Drawable2.horizontal_access_livepreview_body_audiooff_n;
        }

        soundSwitchBtn.setImageResource(resId);
    }
}
