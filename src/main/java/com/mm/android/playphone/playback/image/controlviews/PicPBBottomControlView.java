/*
 * Drives the portrait bottom bar of picture playback. It inflates the control layout, sends each
 * button tap to a PlaybackPicturePresenter, and keeps a DVRSeekBar in step with playback. Seek bar
 * values are offsets from the presenter's start time, as returned by TimeUtils.NetTimeToSecode.
 * updateTimeRange sets the range and clip segments, updatePlayTime moves the thumb, and a drag
 * shows a time popup and ends in presenter.seekTo. Call setPresenter before initPopWindow, because
 * the presenter is handed to the popup factory. initPopWindow must run before any seek bar touch.
 */
package com.mm.android.playphone.playback.image.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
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
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarChangeListener {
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
     * Popup top edge in screen pixels. It is computed in onTouchDown and reused by each
     * onTouchMove of the same drag.
     */
    private int popY = 0;
    /**
     * Zero means the slider drawable has not been measured yet; onTouchDown fills this and
     * timeBgHalfWidth on the first touch.
     */
    private int sliderWidth = 0;
    /**
     * Half the time background width, used to centre the popup on the finger; 40 holds only until
     * the first touch down reads the drawable.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Seek bar's on-screen x and y, filled by getLocationOnScreen in onTouchDown.
     */
    private int[] screenLocation = new int[2];
    PlaybackPicturePresenter presenter;
    public PicPBBottomControlView(Context context) {
        super(context);
        initView(context);
    }
    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Every constructor ends here, so the layout is inflated and all child views are wired before
     * any public method can run.
     */
    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(PlayModuleResources.layout.play_playback_pic_control, this);
        findViews();
    }

    public void setPresenter(PlaybackPicturePresenter presenter) {
        this.presenter = presenter;
    }

    private void findViews() {
        seekBar = findViewById(PlayModuleResources.id.playBackSeekBar);
        seekBar.setOnSeekBarChangeListener(this);

        captureButton = findViewById(PlayModuleResources.id.menucapture);
        captureButton.setOnClickListener(this);
        startTimeView = findViewById(PlayModuleResources.id.playBackStartTime);
        endTimeView = findViewById(PlayModuleResources.id.playBackEndTime);
        playButton = findViewById(PlayModuleResources.id.playBackPlay);
        playButton.setOnClickListener(this);

        zoomInButton = findViewById(PlayModuleResources.id.zoomin);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = findViewById(PlayModuleResources.id.zoomout);
        zoomOutButton.setOnClickListener(this);

        switchButton = findViewById(PlayModuleResources.id.menuswitch);
        switchButton.setOnClickListener(this);

        closeButton = findViewById(PlayModuleResources.id.playback_menuclose);
        closeButton.setOnClickListener(this);

    }
    /**
     * The popup is built with the presenter as it is at this moment. modeButton is used only as
     * the anchor for showAtLocation.
     */
    public void initPopWindow(Activity activity,
                              PopWindowFactory popWindowFactory, View modeButton) {
        this.anchorView = modeButton;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        popWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, true,presenter);
    }


    /**
     * Maps the playback window onto the seek bar. If start maps to 1000 and end to 1300, the max
     * is 300. A clip mapped to 1060..1150 then draws as segment 60..150. A null start clears the
     * bar instead.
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
        // Max and clip rects are set on the calling thread; only the labels and the redraw are
        // posted.
        seekBar.setMax(seekTime);

        ArrayList<TimeBarSegment> list = new ArrayList<>();
        TimeBarSegment tbs = new TimeBarSegment(0L,0L);
        for (Pair<NET_TIME,NET_TIME> time : clipTime){
            // Segment offsets are narrowed to int, while the max stays a long.
            int segmentBeginTime = (int) (TimeUtils.NetTimeToSecode(time.first) - baseTime);
            int segmentEndTime = ((int) (TimeUtils.NetTimeToSecode(time.second) - baseTime));
            tbs = new TimeBarSegment(segmentBeginTime, segmentEndTime);
            list.add(tbs);
        }
        seekBar.setClipRects(list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                startTimeView.setText(startTimeText);
                endTimeView.setText(endTimeText);
                seekBar.invalidate();
            }
        });
    }
    /**
     * The update is posted through the handler. The thumb is left alone while the bar is pressed,
     * so playback ticks do not pull a drag back. Nothing happens until the presenter has a start
     * time.
     */
    public void updatePlayTime(final NET_TIME currentSecondTime){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!seekBar.isPressed() && presenter.getStartTime() != null){
                    seekBar.setProgress(TimeUtils.NetTimeToSecode(currentSecondTime) - TimeUtils.NetTimeToSecode(presenter.getStartTime()));
                }
            }
        });

    }

    /**
     * Created during construction, so it posts to the looper of the thread that builds the view.
     */
    Handler handler = new Handler();
    /**
     * Gives the same cleared state as resetPlayback with isClearData, but posted through the
     * handler.
     */
    private void resetTime(){
        handler.post(new Runnable() {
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
     * Runs directly on the caller's thread, unlike resetTime. Progress always returns to zero.
     * Range, clips and labels are wiped only when isClearData is true.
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

    public void setPlaying(boolean isPlaying) {
        if (isPlaying){
            playButton.setImageResource(PlayModuleResources.drawable.playback_pause_s);
        }else {
            playButton.setImageResource(PlayModuleResources.drawable.playback_play_s);
        }
    }

    /**
     * A disabled button delivers no clicks, so stopPlay can no longer be reached from it.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResources.id.playback_menuclose) {
            presenter.stopPlay(false);
        } else if (id == PlayModuleResources.id.menuswitch) {
            presenter.toggleSound();
        } else if (id == PlayModuleResources.id.playBackPlay) {
            presenter.replay();
        } else if (id == PlayModuleResources.id.zoomin) {
            presenter.updateWindow(false);
        } else if (id == PlayModuleResources.id.zoomout) {
            presenter.updateWindow(true);
        } else if (id == PlayModuleResources.id.menucapture) {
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
        // If the slider drawable reports zero width, both widths are read again on each touch
        // down.
        if (sliderWidth == 0){
            timeBgHalfWidth = getResources().getDrawable(PlayModuleResources.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(PlayModuleResources.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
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
