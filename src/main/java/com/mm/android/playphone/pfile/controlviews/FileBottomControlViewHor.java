/*
 * Bottom playback controls for the landscape layout, following the same presenter-driven flow as
 * the portrait strip. onPlayRange stores baseTime and sets up the bar's range. onPlayProgress
 * moves the thumb unless a drag is active. A drag shows a time popup, highlights up to the thumb,
 * and on release seeks through the presenter. This layout adds previous, next and pause buttons, a
 * title image that switches full screen, a container whose visibility can be toggled, and
 * enable-state setters for previous and next. Every presenter-facing call assumes setPresenter was
 * called first, and touch handling also needs setPopContext to have created the popup.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;

public class FileBottomControlViewHor extends BaseView implements DVRSeekBar.SeekBarChangeListener {
    /**
     * Used only inside setPopContext to build the seek time popup.
     */
    PopWindowFactory popWindowFactory;
    /**
     * Shows the current position, as elapsed time for mp4 and clock time otherwise, and holds the
     * relative offset as its tag on the mp4 path.
     */
    private TextView startTimeView;

    private TextView endTimeView;
    private DVRSeekBar seekBar;
    private ImageView captureButton;
    private ImageView menuRecordButton;
    private ImageView soundButton;
    private ImageView fisheyeButton;
    private ImageView playButton;
    private ImageView playSlowButton;
    private ImageView playFastButton;
    private ImageView playFrameButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView playbackSpeedButton;
    private ImageView titleLeftImage;
    private ImageView pauseButton;
    /**
     * Container toggled by setPlayCenterControlVisible; its children are not referenced directly
     * here.
     */
    private View centerControlContainer;
    // popwindow
    View anchorView;
    /**
     * Created by setPopContext; each touch callback calls it without a null check.
     */
    SeekTimePopWindow timePopWindow;
    Activity activity;

    /**
     * Range start from onPlayRange; every relative offset and popup label is measured from it.
     */
    private long baseTime;
    private long maxTime;
    /**
     * Popup row computed on touch down and reused while dragging.
     */
    private int popupY = 0;
    /**
     * Stays 0 until the first touch loads the slider drawable's width; the zero test gates that
     * load.
     */
    private int sliderWidth = 0;
    /**
     * Starts at 40 and is replaced on the first touch by half the time background drawable's
     * width.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Bar position on screen, refreshed on each touch down.
     */
    private int[] screenLocation = new int[2];
    FilePlayPresenter presenter;
    /**
     * Guards progress updates: raised on touch down and cleared 100 ms after touch up.
     */
    boolean seeking = false;
    /**
     * Bound to the constructing thread's Looper; every progress and range update is posted through
     * it.
     */
    Handler handler = new Handler();

    public FileBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the landscape layout into this view before any lookups happen.
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_file_bottom_control_hor, this);
        bindViews();
    }

    private void bindViews() {
        titleLeftImage = (ImageView) findViewById(PlayModuleResources.Id.title_left_image);
        // The title image acts as a button; onClick maps it to the full screen switch.
        titleLeftImage.setOnClickListener(this);
        seekBar = (DVRSeekBar) findViewById(PlayModuleResources.Id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        captureButton = (ImageView) findViewById(PlayModuleResources.Id.capture_btn);
        captureButton.setOnClickListener(this);
        menuRecordButton = (ImageView) findViewById(PlayModuleResources.Id.menurecord_btn);
        menuRecordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(PlayModuleResources.Id.sound_btn);
        soundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(PlayModuleResources.Id.fisheye_btn);
        fisheyeButton.setOnClickListener(this);
        // Whether fisheye is offered depends on the "FishEye" entry in the provider's feature
        // list, checked once at bind time.
        if(ProviderFactory.getDMSSMainProvider().getFeatureList().contains("FishEye")){
            fisheyeButton.setVisibility(VISIBLE);
        }else{
            fisheyeButton.setVisibility(GONE);
        }
        playButton = (ImageView) findViewById(PlayModuleResources.Id.play_btn);
        playButton.setOnClickListener(this);
        playSlowButton = (ImageView) findViewById(PlayModuleResources.Id.play_slow_btn);
        playSlowButton.setOnClickListener(this);
        playFastButton = (ImageView) findViewById(PlayModuleResources.Id.play_fast_btn);
        playFastButton.setOnClickListener(this);
        playFrameButton = (ImageView) findViewById(PlayModuleResources.Id.play_frame_btn);
        playFrameButton.setOnClickListener(this);
        startTimeView = (TextView) findViewById(PlayModuleResources.Id.start_time);
        endTimeView = (TextView) findViewById(PlayModuleResources.Id.end_time);
        // The speed button uses a landscape-specific id, and onClick matches that same id.
        playbackSpeedButton = (ImageView) findViewById(PlayModuleResources.Id.playBackspeed_hor);
        playbackSpeedButton.setOnClickListener(this);
        centerControlContainer = findViewById(PlayModuleResources.Id.play_center_operation_container);
        lastButton = (ImageView) findViewById(PlayModuleResources.Id.play_last);
        nextButton = (ImageView) findViewById(PlayModuleResources.Id.play_next);
        pauseButton = (ImageView) findViewById(PlayModuleResources.Id.play_pause);
        // Previous, next and pause share this view as their click listener.
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // The back image is hidden on the pad edition, where the title stays visible in
        // landscape.
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
            titleLeftImage.setVisibility(GONE);
        }
    }

    public void setPopContext(Activity activity, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        // Portrait is passed as true only when the presenter reports portrait mode; presenter must
        // not be null here.
        timePopWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time,
                presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    public void setFisheyeEnabled(boolean enabled) {
        // true disables and dims the button to half opacity; false enables it at full opacity.
        fisheyeButton.setEnabled(!enabled);
        fisheyeButton.setAlpha(enabled ? 0.5f : 1.0f);
    }

    public void onPlayStateChanged(int playState) {
        // Playing state swaps both the play button and the pause button to their stop or pause
        // icons; any other state shows the play icons on both.
        if(playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()){
            playButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_window_stop_n);
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_pause);
        }else{
            playButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_window_play_n);
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_play);
        }
    }

    public void setMenuRecordSelected(boolean selected) {
        menuRecordButton.setSelected(selected);
    }

    public void updatePlayIcon(boolean isPlay) {
        // Same icon pair as onPlayStateChanged, driven by a boolean instead of a state ordinal.
        if (isPlay) {
            playButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_window_stop_n);
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_pause);
        } else {
            playButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_window_play_n);
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_play);
        }
    }


    public void setSoundSelected(boolean selected) {
        // Only one sound button exists in this layout.
        soundButton.setSelected(selected);
    }

    public void onPlayProgress(final long time, final long total) {
        // Runs on the handler's thread; updates are discarded while seeking so the thumb does not
        // jump away from the finger.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    if (!seeking) {
                        setPlaybackTime(time);
                    }
                } else {
                    if (!seeking)
                        showTime(time);
                }
            }
        });
    }

    public void onPlayRange(final long start, final long end) {
        // The fields are written immediately and the bar is reconfigured later in the posted
        // runnable.
        baseTime = start;
        maxTime = end;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // mp4 configures a 0-to-duration bar; other types configure a clock range with the
                // start and end stored on the bar.
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    setDuration(end - start);
                } else {
                    setRange(start, end);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Routes each click by view id. Both play_btn and play_pause call refreshWindows.
        int id = v.getId();
        if (id == PlayModuleResources.Id.capture_btn) {
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (id == PlayModuleResources.Id.sound_btn) {
            presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
            // The sound icon is set from the presenter's audio state after the call, not toggled
            // locally.
            setSoundSelected(presenter.isCurrentAudioOpen());
        } else if (id == PlayModuleResources.Id.fisheye_btn) {
            // Asks for fisheye unless the window mode is already fisheye.
            presenter.toggleFisheye(PlayConstants.INVALID_VALUE, presenter.getWindowMode()==PlayHelper.WindowMode.fisheye? false : true);
        } else if (id == PlayModuleResources.Id.play_btn) {
            presenter.refreshWindows();
        } else if (id == PlayModuleResources.Id.play_slow_btn) {
            presenter.changeSpeed(false);
        } else if (id == PlayModuleResources.Id.play_fast_btn) {
            presenter.changeSpeed(true);
        } else if (id == PlayModuleResources.Id.play_frame_btn) {
            presenter.enterFramePlay();
        } else if (id == PlayModuleResources.Id.playBackspeed_hor) {
            presenter.stepFrame();
        } else if (id == PlayModuleResources.Id.title_left_image) {
            // In this layout the title image toggles full screen.
            presenter.switchFullScreen();
        } else if(id == PlayModuleResources.Id.play_last){
            // Previous and next are delegated; their enabled state is set through setLastEnabled
            // and setNextEnabled.
            presenter.playPrevious();
        }else if(id == PlayModuleResources.Id.play_next){
            presenter.playNext();
        }else if(id == PlayModuleResources.Id.play_pause){
            presenter.refreshWindows();
        }else if(id == PlayModuleResources.Id.menurecord_btn){
            presenter.toggleRecord(PlayConstants.INVALID_VALUE);
        }
    }
    public void hideFisheye(){
        fisheyeButton.setVisibility(GONE);
    }
    @Override
    public void onTouchMove(DVRSeekBar seekBar, float x, float progress) {
        // Popup left equals finger x plus the bar's screen x minus half the time background; half
        // the slider width is added when it is shown.
        int tempLeft = (int) x + screenLocation[0] - timeBgHalfWidth;
        int left = tempLeft;

        String time;
        // The popup text is baseTime plus the bar's current progress, formatted as a duration for
        // mp4 or as a clock time otherwise.
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            time = TimeUtils.change2TotalTime(baseTime + (long) seekBar.getProgress());
        } else {
            time = new Time(baseTime + (long) seekBar.getProgress()).toShortString();
        }
        timePopWindow.showSeekTime(time, left + sliderWidth / 2, popupY);

        // Highlight from 0 to the thumb, stepped back by one when the thumb sits exactly at max.
        int clipEnd = (int) seekBar.getProgress();
        if (clipEnd == seekBar.getMax()) {
            clipEnd--;
        }
        ArrayList<TimeBarSegment> tmpTimeBarSegment = new ArrayList<>();
        tmpTimeBarSegment.add(new TimeBarSegment(0, clipEnd));
        this.seekBar.setClipRects(tmpTimeBarSegment);
    }

    @Override
    public void onTouchDown(DVRSeekBar seekBar, float x, float y) {
        // Raised before anything else so concurrent progress posts are ignored from this point.
        seeking = true;
        // The two drawable widths are loaded once and reused for every later press.
        if (sliderWidth == 0) {
            timeBgHalfWidth = getResources()
                                                                                .getDrawable(PlayModuleResources.Drawable2.playback_body_timebg_n)
                    .getIntrinsicWidth() / 2;
            sliderWidth = getResources()
                                                                               .getDrawable(PlayModuleResources.Drawable2.playback_body_slider_n)
                    .getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(screenLocation);
        int tempLeft = (int) x + screenLocation[0] - timeBgHalfWidth;
        int left = tempLeft;
        // The row is 26 pixels plus the slider width above the bar's top edge on screen.
        popupY = screenLocation[1] - 26 - sliderWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                left + sliderWidth / 2, popupY);
        timePopWindow.initViews(null);


        // Unlike the portrait strip, the highlight is painted on touch down too, so it matches the
        // thumb before the first move.
        int clipEnd = (int) seekBar.getProgress();
        if (clipEnd == seekBar.getMax()) {
            clipEnd--;
        }
        ArrayList<TimeBarSegment> tmpTimeBarSegment = new ArrayList<>();
        tmpTimeBarSegment.add(new TimeBarSegment(0, clipEnd));
        this.seekBar.setClipRects(tmpTimeBarSegment);

    }

    @Override
    public void onTouchUp(DVRSeekBar seekBar) {
        timePopWindow.dismiss();
        // A release at max is sent as max minus one.
        int progress = (int) seekBar.getProgress();
        if (progress == seekBar.getMax()) {
            progress--;
        }
        presenter.setSeekStatus(true);
        // online_dav takes an absolute time, progress plus the bar's start time; for example,
        // start 5000 and progress 2000 seek to 7000. Every other type gets the raw offset.
        if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            long seekTime = progress + seekBar.getStartTime();
            presenter.seekPlayback(seekTime);
        } else {
            presenter.seekPlayback((long)progress);
        }
        // The flag is cleared after a 100 ms delay rather than at once, keeping late progress
        // callbacks from overriding the release position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        },100);
    }
    private void setPlaybackTime(long currentTime) {
        // Converts the absolute time to an int offset from baseTime for the bar.
        int currentTimeRelative = (int) (currentTime - baseTime);
        //seekBar
        ArrayList<TimeBarSegment> timeBarSegmentTmp = new ArrayList<>();
        timeBarSegmentTmp.add(new TimeBarSegment(0, currentTimeRelative));
        // Thumb and highlight move only when the bar is not pressed, while the label always
        // follows playback.
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(timeBarSegmentTmp);
            seekBar.setProgress(currentTimeRelative);
        }

        startTimeView.setTag(currentTimeRelative);
        startTimeView.setText(TimeUtils.change2TotalTime(currentTime));
    }

    private void setDuration(long totalTime) {
        // The mp4 setup: maximum equals duration, DVR mode is off, the thumb is at 0 and the
        // labels show zero and the total.
        seekBar.setMax(totalTime);
        String endTimeStr = TimeUtils.change2TotalTime(totalTime);
        seekBar.setDVR(false);
        seekBar.setProgress(0);
        startTimeView.setText("00:00:00");
        endTimeView.setText(endTimeStr);
        startTimeView.setTag(0);
        seekBar.invalidate();
    }
    /**
     * Sets highlight and thumb together to the given offset from the range start.
     */
    public void setProgress(int progress){
        ArrayList<TimeBarSegment> timeBarSegmentTmp = new ArrayList<>();
        timeBarSegmentTmp.add(new TimeBarSegment(0, progress));
        seekBar.setClipRects(timeBarSegmentTmp);
        seekBar.setProgress(progress);
    }

    private void showTime(long currentTime) {
        // Clock-time counterpart of setPlaybackTime; it updates the bar without checking whether
        // it is pressed.
        int currentTimeRelative = (int) (currentTime - baseTime);
        ArrayList<TimeBarSegment> timeBarSegmentTmp = new ArrayList<>();
        timeBarSegmentTmp.add(new TimeBarSegment(0, currentTimeRelative));
        seekBar.setClipRects(timeBarSegmentTmp);
        seekBar.setProgress(currentTimeRelative);
        startTimeView.setText(new Time(currentTime).toShortString());
    }

    private void setRange(long startTime, long endTime) {
        String startTimeStr = new Time(startTime).toShortString();
        String endTimeStr = new Time(endTime).toShortString();
        // Example: start 1000 and end 4000 give max 3000. Storing the start lets onTouchUp turn
        // offsets back into absolute times.
        seekBar.setMax(endTime - startTime);
        seekBar.setDVR(false);
        seekBar.setStartTime(startTime);
        seekBar.setEndTime(endTime);
        seekBar.setProgress(0);
        startTimeView.setText(startTimeStr);
        endTimeView.setText(endTimeStr);
        seekBar.invalidate();
    }

    public void resetPlayback(){
        // Resets the bar, then shows zero for mp4 or baseTime as a clock time for other types.
        seekBar.reset();
        if(presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()){
            startTimeView.setText("00:00:00");
        }else{
            String startTimeStr = new Time(baseTime).toShortString();
            startTimeView.setText(startTimeStr);
        }
    }

    public void setFisheyeSelected(boolean selected){
        fisheyeButton.setSelected(selected);
    }
    /**
     * GONE rather than INVISIBLE, so a hidden strip gives its space back to the layout.
     */
    public void setControlViewVisible(boolean visible){
        if(visible)
        {
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }
    public void updateSpeedSelected(){
        // Selected for any speed that is not 1.
        playbackSpeedButton.setSelected(presenter.getPlaySpeed() !=1);
    }

    /**
     * A disabled button is dimmed to half opacity; an enabled one returns to full opacity.
     */
    public void setNextEnabled(boolean enable){
        nextButton.setEnabled(enable);
        nextButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    public void setLastEnabled(boolean enable){
        lastButton.setEnabled(enable);
        lastButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    public void setPlayCenterControlVisible(boolean visible){
        // Hidden with GONE, so the container takes no space when not visible.
        centerControlContainer.setVisibility(visible?VISIBLE:GONE);
    }
}
