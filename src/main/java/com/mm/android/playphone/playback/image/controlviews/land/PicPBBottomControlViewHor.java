/*
 * Landscape twin of the portrait bottom bar. It inflates the land layout with its _hor ids and
 * extends BaseAutoHideView. It posts UI updates through the inherited hideHandler instead of a
 * handler of its own. Button taps go to a PlaybackPicturePresenter. A DVRSeekBar shows offsets
 * from the presenter's start time, and a drag shows a time popup and ends in seekTo. setPresenter
 * must come before initPopWindow, and initPopWindow before the first touch, since the popup is
 * used from every touch callback.
 */
package com.mm.android.playphone.playback.image.controlviews.land;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener, DVRSeekBar.SeekBarChangeListener {
    private ImageView playButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView captureButton;
    private ImageView switchButton;
    private ImageView closeButton;

    private DVRSeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    View anchorView;
    PopWindowFactory popWindowFactory;
    Activity activity;
    SeekTimePopWindow popWindow;
    /**
     * Set in onTouchDown and read by onTouchMove, so the popup keeps one height for a whole drag.
     */
    private int popY = 0;
    /**
     * Stays zero until the first touch down reads the slider drawable; zero doubles as the "not
     * measured" flag.
     */
    private int sliderWidth = 0;
    /**
     * Default of 40 is replaced by half the time background drawable width on first touch down.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Holds the bar's screen x and y from the latest touch down.
     */
    private int[] screenLocation = new int[2];
    PlaybackPicturePresenter presenter;
    public PicPBBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }
    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Called by all three constructors, so views exist and listeners are set as soon as
     * construction ends.
     */
    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(PlayModuleResources.layout.play_playback_pic_control_land, this);
        findViews();
    }

    public void setPresenter(PlaybackPicturePresenter presenter) {
        this.presenter = presenter;
    }

    private void findViews() {
        seekBar = findViewById(PlayModuleResources.id.playBackSeekBar_hor);
        seekBar.setOnSeekBarChangeListener(this);

        captureButton = findViewById(PlayModuleResources.id.menucapture_hor);
        captureButton.setOnClickListener(this);
        startTimeView = findViewById(PlayModuleResources.id.playBackStartTime_hor);
        endTimeView = findViewById(PlayModuleResources.id.playBackEndTime_hor);
        playButton = findViewById(PlayModuleResources.id.playBackPlay_hor);
        playButton.setOnClickListener(this);

        zoomInButton = findViewById(PlayModuleResources.id.zoomin_hor);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = findViewById(PlayModuleResources.id.zoomout_hor);
        zoomOutButton.setOnClickListener(this);

        switchButton = findViewById(PlayModuleResources.id.menuswitch_hor);
        switchButton.setOnClickListener(this);

        closeButton = findViewById(PlayModuleResources.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);

    }
    /**
     * Stores the anchor and builds the popup, passing whatever presenter is set now; a later
     * setPresenter does not reach the popup.
     */
    public void initPopWindow(Activity activity,
                              PopWindowFactory popWindowFactory, View modeButton) {
        this.anchorView = modeButton;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        popWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, true,presenter);
    }


    /**
     * Sets the seek range to end minus start and turns each clip pair into a start-relative
     * segment. Example: start 2000, end 2600, clip 2100..2250 gives max 600 and segment 100..250.
     * A null start resets the bar through resetTime.
     */
    public void updateTimeRange(final NET_TIME startTime, final NET_TIME endTime, ArrayList<Pair<NET_TIME,NET_TIME>> clipTime){
        if (startTime == null){
            resetTime();
            return;
        }
        long baseTime = TimeUtils.NetTimeToSecode(startTime);
        
        final long seekTime = TimeUtils.NetTimeToSecode(endTime) - baseTime;
        final  String startTimeText = String.format(Locale.US,"%02d:%02d:%02d",startTime.dwHour,startTime.dwMinute,startTime.dwSecond);
        
        final String endTimeText = String.format(Locale.US,"%02d:%02d:%02d",endTime.dwHour,endTime.dwMinute,endTime.dwSecond);
        // Range and segments change at once on the caller's thread; the label texts and invalidate
        // wait for hideHandler.
        seekBar.setMax(seekTime);
        
        ArrayList<TimeBarSegment> list = new ArrayList<>();
        TimeBarSegment tbs = new TimeBarSegment(0L,0L);
        for (Pair<NET_TIME,NET_TIME> time : clipTime){
            // Offsets are cast to int for TimeBarSegment.
            int segmentBeginTime = (int) (TimeUtils.NetTimeToSecode(time.first) - baseTime);
            int segmentEndTime = ((int) (TimeUtils.NetTimeToSecode(time.second) - baseTime));
            tbs = new TimeBarSegment(segmentBeginTime, segmentEndTime);
            list.add(tbs);
        }
        seekBar.setClipRects(list);
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                startTimeView.setText(startTimeText);
                endTimeView.setText(endTimeText);
                seekBar.invalidate();
            }
        });
    }
    /**
     * Moves the thumb to current time minus start time, posted to hideHandler. A pressed bar is
     * skipped so the user's drag wins. No start time means no update.
     */
    public void updatePlayTime(final NET_TIME currentSecondTime){
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!seekBar.isPressed() && presenter.getStartTime() != null){
                    seekBar.setProgress(TimeUtils.NetTimeToSecode(currentSecondTime) - TimeUtils.NetTimeToSecode(presenter.getStartTime()));
                }
            }
        });

    }

    /**
     * Posts a reset of the bar and sets both labels to 00:00:00.
     */
    private void resetTime(){
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.reset();
                startTimeView.setText("00:00:00");
                endTimeView.setText("00:00:00");
                seekBar.invalidate();
            }
        });
    }

    /**
     * Acts immediately rather than through hideHandler. Progress always goes to zero; the range
     * and labels are cleared only with isClearData.
     */
    public void resetPlayback(boolean isClearData,boolean isPlaying){
        seekBar.setProgress(0.0f);
        if (isClearData) {
            seekBar.reset();
            startTimeView.setText("00:00:00");
            endTimeView.setText("00:00:00");
        }
        setPlaying(isPlaying);
    }

    /**
     * Pause icon while playing, play icon otherwise.
     */
    public void setPlaying(boolean isPlaying) {
        if (isPlaying){
            playButton.setImageResource(PlayModuleResources.drawable.playback_pause_s);
        }else {
            playButton.setImageResource(PlayModuleResources.drawable.playback_play_s);
        }
    }

    /**
     * Despite the name, this only disables the close button and drops it to half opacity.
     */
    public void scheduleHide() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResources.id.playback_menuclose_hor) {
            presenter.stopPlay(false);
        } else if (id == PlayModuleResources.id.menuswitch_hor) {
            presenter.toggleSound();
        } else if (id == PlayModuleResources.id.playBackPlay_hor) {
            presenter.replay();
        } else if (id == PlayModuleResources.id.zoomin_hor) {
            presenter.updateWindow(false);
        } else if (id == PlayModuleResources.id.zoomout_hor) {
            presenter.updateWindow(true);
        } else if (id == PlayModuleResources.id.menucapture_hor) {
            presenter.snapshot();
        }
    }

    @Override
    public void onTouchMove(DVRSeekBar dvrSeekBar, float upX, float upY) {
        if(presenter.getStartTime() != null){
            int l = (int) upX+screenLocation[0] - timeBgHalfWidth;
            long progress = (long) dvrSeekBar.getProgress();
            long time = TimeUtils.NetTimeToSecode(presenter.getStartTime()) + progress;
            Time t2 = new Time(time);
            popWindow.showSeekTime(t2.toShortString(), l + sliderWidth / 2,popY);
        }
    }

    @Override
    public void onTouchDown(DVRSeekBar dvrSeekBar, float upX, float upY) {
        if(presenter.getStartTime() == null){
            seekBar.setCanTouch(false);
            return;
        }else {
            seekBar.setCanTouch(true);
        }
        if (sliderWidth == 0){
            timeBgHalfWidth = getResources().getDrawable(PlayModuleResources.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(PlayModuleResources.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        // Read again on every touch down, so the popup follows the bar's present screen position.
        dvrSeekBar.getLocationOnScreen(screenLocation);
        int l = (int) upX+screenLocation[0] - timeBgHalfWidth;
        popY = screenLocation[1] - 26 - sliderWidth;
        popWindow.showAtLocation(anchorView, Gravity.TOP| Gravity.LEFT, l + sliderWidth / 2,popY);
        popWindow.initViews(null);
    }

    @Override
    public void onTouchUp(DVRSeekBar dvrSeekBar) {
        popWindow.dismiss();
        if (presenter.getStartTime() != null){
            long progress = (long) dvrSeekBar.getProgress();
            long time = TimeUtils.NetTimeToSecode(presenter.getStartTime()) + progress;
            presenter.seekTo((int) time);
        }
    }
}
