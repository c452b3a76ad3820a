/*
 * A bottom control bar for a door-access live preview. It inflates its layout, binds the lock,
 * record, answer and hang-up buttons to one click handler, and passes each tap to the
 * DoorPlayPresenter set through setPresenter, so setPresenter must be called before any button is
 * tapped. Mode switches between a plain bar and one that also shows the call container, and each
 * real mode change is posted through PlayHelper with a boolean bundle. Callers push state back in
 * through setLockState, setAccessIsOpen and setRecordSelected, which only change icons, selection
 * and enabled state.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    private ImageView lockButton;
    private ImageView recordButton;
    private ImageView callAnswerButton;
    private ImageView callHangupButton;
    /**
     * Holds the answer and hang-up buttons; its visibility is the only view change setMode makes.
     */
    private View callContainer;

    public enum Mode{
        common,
        call,
    }

    /**
     * Starts as null, so the first setMode call always gets past the equality check, even when the
     * mode is common.
     */
    Mode currentMode;
    private DoorPlayPresenter presenter;

    public PlayBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_access_bottom_control, this );
        initViews();
    }

    /**
     * Runs only after the layout has been inflated into this view; if it ran earlier, each
     * findViewById would return null and the setOnClickListener calls would fail.
     */
    private void initViews() {
        lockButton = this.findViewById(PlayModuleResources.Id.lock_btn);
        recordButton = this.findViewById(PlayModuleResources.Id.record_btn);
        callAnswerButton = this.findViewById(PlayModuleResources.Id.call_answer_btn);
        callHangupButton = this.findViewById(PlayModuleResources.Id.call_hungup_btn);

        lockButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        callAnswerButton.setOnClickListener(this);
        callHangupButton.setOnClickListener(this);
        callContainer = this.findViewById(PlayModuleResources.Id.call_container);
    }

    public void setPresenter(DoorPlayPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMode(Mode mode) {
        // Returning early on an unchanged mode stops repeated calls, such as a second hang-up tap,
        // from posting the same state event again.
        if ( mode == currentMode) {
            return ;
        }
        currentMode = mode;
        // ismainmenu ends true for common and false for call. For example, setMode(call) shows the
        // container and posts bool_param=false with doorDevListStateAction.
        boolean ismainmenu = true;
        switch (currentMode){
            case common:
                callContainer.setVisibility(GONE);
                break;
            case call:
                callContainer.setVisibility(VISIBLE);

                ismainmenu = false;
                break;

        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", ismainmenu);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    /**
     * Unlike setAccessIsOpen, this also sets the enabled state and alpha. In this class it is the
     * only call that can make the lock button clickable again after a tap has disabled it.
     */
    public void setLockState(boolean isOpened, boolean clickable) {
        lockButton.setImageDrawable(getResources().getDrawable( isOpened ? PlayModuleResources.Drawable2.access_livepreview_body_opendoor_n : PlayModuleResources.Drawable2.access_livepreview_body_closedoor_n));
        UIUtils.setEnabledWithAlpha( clickable, lockButton);
    }

    public void setAccessIsOpen(boolean isOpen){
        if (isOpen) {
            lockButton.setImageResource(PlayModuleResources.Drawable2.access_livepreview_body_opendoor_n);
        }else{
            lockButton.setImageResource(PlayModuleResources.Drawable2.access_livepreview_body_closedoor_n);
        }
    }

    public void setRecordSelected(boolean isRecording) {
        recordButton.setSelected( isRecording);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == PlayModuleResources.Id.lock_btn) {
            presenter.openDoor();
            // The button is disabled right after the request, so it cannot be tapped again until
            // setLockState passes clickable=true.
            UIUtils.setEnabledWithAlpha( false, lockButton);
        }else if (PlayModuleResources.Id.call_answer_btn == vid) {
            presenter.startCall( true);
        }else if(PlayModuleResources.Id.record_btn == vid) {
            presenter.toggleRecord(PlayConstants.INVALID_VALUE );
        }else if (PlayModuleResources.Id.call_hungup_btn == vid) {
            // Hang-up first returns to common mode, which hides the call container and posts the
            // state event, and then stops the audio.
            setMode(Mode.common);
            presenter.stopAudio();
        }

    }


    public void setAnswerEnabled(boolean en) {
    }

    public void setMuteBtnSelected(boolean selected) {
    }
}
