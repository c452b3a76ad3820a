/*
 * Bottom playback controls for the portrait layout. The view inflates its layout, binds each
 * button to onClick, which forwards the action to FilePlayPresenter, and keeps a DVRSeekBar and
 * two time labels in step with playback. The presenter first reports the range through onPlayRange
 * and then the position through onPlayProgress. Both post their work to the handler and branch on
 * video type: mp4 shows elapsed duration, other types show clock times. A drag on the bar sets the
 * seeking flag, shows a SeekTimePopWindow that follows the finger, and asks the presenter to seek
 * on release. Call setPresenter before setPopContext or any callback, because they all dereference
 * presenter.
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

public class FileBottomControlView extends BaseView implements DVRSeekBar.SeekBarChangeListener {
    /**
     * Read only in setPopContext, where it builds timePopWindow.
     */
    PopWindowFactory popWindowFactory;

    // popwindow
    View anchorView;
    /**
     * Null until setPopContext runs, yet all three touch callbacks dereference it, so
     * setPopContext has to come before the first drag.
     */
    SeekTimePopWindow timePopWindow;
    Activity activity;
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
    private ImageView playSoundButton;
    private ImageView playbackSpeedButton;
    private ImageView fullscreenButton;
    /**
     * Start of the current range, set by onPlayRange; seek bar progress and the relative offsets
     * in setPlaybackTime and showTime are measured from it.
     */
    private long baseTime;
    private long maxTime;
    /**
     * Computed once per press in onTouchDown and reused by every onTouchMove, so the popup stays
     * on one row while the finger moves sideways.
     */
    private int popupY = 0;
    /**
     * Zero doubles as a "sizes not loaded yet" flag: onTouchDown reads both drawable widths only
     * while this is still 0.
     */
    private int sliderWidth = 0;
    /**
     * Placeholder of 40 until the first touch replaces it with half the time background drawable's
     * width.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Filled by getLocationOnScreen on each press; index 0 is the bar's left edge and index 1 its
     * top, in screen pixels.
     */
    private int[] screenLocation = new int[2];
    FilePlayPresenter presenter;
    /**
     * True from touch down until 100 ms after release; while it is set, onPlayProgress drops
     * updates so the thumb stays under the finger.
     */
    boolean seeking = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view, so posted
     * runnables run on that thread.
     */
    Handler handler = new Handler();

    public FileBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the parent attaches the children, which bindViews then looks up
        // by id.
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_file_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        fullscreenButton = (ImageView) findViewById(PlayModuleResources.Id.window_fullscreen);
        fullscreenButton.setOnClickListener(this);
        seekBar = (DVRSeekBar) findViewById(PlayModuleResources.Id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        captureButton = (ImageView) findViewById(PlayModuleResources.Id.capture_btn);
        captureButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(PlayModuleResources.Id.sound_btn);
        soundButton.setOnClickListener(this);
        menuRecordButton = (ImageView) findViewById(PlayModuleResources.Id.menurecord_btn);
        menuRecordButton.setOnClickListener(this);
        playSoundButton = (ImageView) findViewById(PlayModuleResources.Id.play_sound_btn);
        playSoundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(PlayModuleResources.Id.fisheye_btn);
        fisheyeButton.setOnClickListener(this);
        // The fisheye button is shown only when the provider's feature list contains "FishEye";
        // otherwise it takes no space.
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
        playbackSpeedButton = (ImageView) findViewById(PlayModuleResources.Id.playBackspeed);
        playbackSpeedButton.setOnClickListener(this);
    }

    public void setPopContext(Activity activity, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        // The popup is created in portrait or landscape form from the presenter's current screen
        // mode, so presenter must already be set here.
        timePopWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time,
                presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    public void onPlayStateChanged(int playState) {
        // The state is compared with the ordinal of STATUS_PLAYING; any other value, including
        // unknown ones, shows the play icon.
        if(playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()){
            playButton.setImageResource(PlayModuleResources.Drawable2.livepreview_window_stop_n);
        }else{
            playButton.setImageResource(PlayModuleResources.Drawable2.livepreview_window_play_n);
        }
    }

    public void updatePlayIcon(boolean isPlay) {
        if (isPlay) {
            playButton.setImageResource(PlayModuleResources.Drawable2.livepreview_window_stop_n);
        } else {
            playButton.setImageResource(PlayModuleResources.Drawable2.livepreview_window_play_n);
        }
    }

    public void setMenuRecordSelected(boolean selected) {
        menuRecordButton.setSelected(selected);
    }

    public void hideFisheye(){
        fisheyeButton.setVisibility(GONE);
    }
    public void setSoundSelected(boolean selected) {
        // Both sound buttons mirror the same selection so they never disagree.
        soundButton.setSelected(selected);
        playSoundButton.setSelected(selected);
    }

    public void setFisheyeEnabled(boolean enabled) {
        // Passing true disables the button and dims it to half opacity; false enables it at full
        // opacity.
        fisheyeButton.setEnabled(!enabled);
        fisheyeButton.setAlpha(enabled ? 0.5f : 1.0f);
    }

    public void onPlayProgress(final long time, final long total) {
        // The update is posted rather than applied inline, so it runs on the handler's thread
        // whatever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // mp4 goes through setPlaybackTime, which shows elapsed time; other types go
                // through showTime, which shows clock time. Both are skipped while a drag is in
                // progress.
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
        // baseTime is stored before the post, so a drag that starts before the runnable runs
        // already measures from the new start.
        baseTime = start;
        maxTime = end;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: start 1000 and end 61000 give an mp4 bar maximum of 60000 with a
                // duration label. A non-mp4 video keeps clock labels for both ends.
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
        // Dispatches on the clicked view's id; the two sound buttons share one branch.
        int id = v.getId();
        if (id == PlayModuleResources.Id.capture_btn) {
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (id == PlayModuleResources.Id.sound_btn || id == PlayModuleResources.Id.play_sound_btn) {
            presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
            // Selection is re-read from the presenter after the call, so the icon shows the actual
            // audio state rather than just flipping.
            setSoundSelected(presenter.isCurrentAudioOpen());
        } else if (id == PlayModuleResources.Id.fisheye_btn) {
            // Requests fisheye on unless the window is already in fisheye mode, in which case it
            // requests off.
            presenter.toggleFisheye(PlayConstants.INVALID_VALUE, presenter.getWindowMode()==PlayHelper.WindowMode.fisheye? false : true);
        } else if (id == PlayModuleResources.Id.play_btn) {
            presenter.refreshWindows();
        } else if (id == PlayModuleResources.Id.play_slow_btn) {
            presenter.changeSpeed(false);
        } else if (id == PlayModuleResources.Id.play_fast_btn) {
            presenter.changeSpeed(true);
        } else if (id == PlayModuleResources.Id.play_frame_btn) {
            presenter.enterFramePlay();
        } else if (id == PlayModuleResources.Id.playBackspeed) {
            presenter.stepFrame();
        } else if (id == PlayModuleResources.Id.window_fullscreen) {
            presenter.switchFullScreen();
        }else if(id == PlayModuleResources.Id.menurecord_btn){
            toggleRecord(presenter.isCurrentRecording());
        }
    }

    private void toggleRecord(boolean record){
        presenter.toggleRecord(PlayConstants.INVALID_VALUE);
    }

    @Override
    public void onTouchMove(DVRSeekBar seekBar, float x, float progress) {
        // Popup x is the finger position in screen pixels minus half the time background, plus
        // half the slider below. Example: x 100, bar left 20 and half-width 40 give left 80.
        int tempLeft = (int) x + screenLocation[0] - timeBgHalfWidth;
        int left = tempLeft;

        String time;
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            // The label uses the bar's own progress rather than the progress argument, added to
            // baseTime: mp4 is formatted as a duration, other types as a clock time.
            time = TimeUtils.change2TotalTime(baseTime + (long) seekBar.getProgress());
        } else {
            time = new Time(baseTime + (long) seekBar.getProgress()).toShortString();
        }
        timePopWindow.showSeekTime(time, left + sliderWidth / 2, popupY);

        // The highlighted segment runs from 0 to the thumb. At the very end it is pulled back by
        // one, for example max 60000 gives clipEnd 59999, the same clamp onTouchUp applies.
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
        // Set first, so any progress callback that arrives during the drag is ignored.
        seeking = true;
        if (sliderWidth == 0) {
            // Drawable widths are read lazily on the first press and cached in the two fields.
            timeBgHalfWidth = getResources()
                                                                                .getDrawable(PlayModuleResources.Drawable2.playback_body_timebg_n)
                    .getIntrinsicWidth() / 2;
            sliderWidth = getResources()
                                                                               .getDrawable(PlayModuleResources.Drawable2.playback_body_slider_n)
                    .getIntrinsicWidth();
        }
        // The location is refreshed on every press because the bar may have moved on screen since
        // the last one.
        seekBar.getLocationOnScreen(screenLocation);
        int tempLeft = (int) x + screenLocation[0] - timeBgHalfWidth;
        int left = tempLeft;
        // The popup row sits 26 pixels plus one slider width above the bar's top. Example: top
        // 1500 and slider 30 give popupY 1444.
        popupY = screenLocation[1] - 26 - sliderWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                left + sliderWidth / 2, popupY);
        timePopWindow.initViews(null);
    }

    @Override
    public void onTouchUp(DVRSeekBar seekBar) {
        timePopWindow.dismiss();
        // The release position gets the same one-below-max clamp as the highlight drawn during the
        // drag.
        int progress = (int) seekBar.getProgress();
        if (progress == seekBar.getMax()) {
            progress--;
        }
        // Seek status is raised before seekPlayback is called.
        presenter.setSeekStatus(true);
        // online_dav seeks to an absolute time, progress plus the bar's start time set in
        // setRange; for example, start 1000 and progress 5000 seek to 6000. Other types pass the
        // relative offset.
        if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            long seekTime = progress + seekBar.getStartTime();
            presenter.seekPlayback(seekTime);
        } else {
            presenter.seekPlayback((long)progress);
        }
        // seeking stays true for another 100 ms, so progress callbacks arriving just after release
        // are still dropped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        },100);
    }

    private void setPlaybackTime(long currentTime) {
        // The offset from baseTime is narrowed to int before it reaches the bar.
        int currentTimeRelative = (int) (currentTime - baseTime);
        //seekBar
        ArrayList<TimeBarSegment> timeBarSegmentTmp = new ArrayList<>();
        timeBarSegmentTmp.add(new TimeBarSegment(0, currentTimeRelative));
        // While the user holds the bar, the thumb and highlight are left alone; the label and tag
        // still update.
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(timeBarSegmentTmp);
            seekBar.setProgress(currentTimeRelative);
        }

        // The tag on the start label keeps the relative offset, while the text shows the absolute
        // time formatted as a duration.
        startTimeView.setTag(currentTimeRelative);
        startTimeView.setText(TimeUtils.change2TotalTime(currentTime));
    }

    private void setDuration(long totalTime) {
        // The mp4 setup: the bar spans 0 to totalTime, starts at 0, and the labels show zero and
        // the total duration.
        seekBar.setMax(totalTime);
        String endTimeStr = TimeUtils.change2TotalTime(totalTime);
        seekBar.setDVR(false);
        seekBar.setProgress(0);
        startTimeView.setText("00:00:00");
        endTimeView.setText(endTimeStr);
        startTimeView.setTag(0);
        seekBar.invalidate();
    }

    private void showTime(long currentTime) {
        // Same offset logic as setPlaybackTime, but it does not check whether the bar is pressed
        // and shows a clock time.
        int currentTimeRelative = (int) (currentTime - baseTime);
        ArrayList<TimeBarSegment> timeBarSegmentTmp = new ArrayList<>();
        timeBarSegmentTmp.add(new TimeBarSegment(0, currentTimeRelative));
        seekBar.setClipRects(timeBarSegmentTmp);
        seekBar.setProgress(currentTimeRelative);
        startTimeView.setText(new Time(currentTime).toShortString());
    }

    /**
     * Moves both the highlight and the thumb to an externally supplied offset.
     */
    public void setProgress(int progress){
        ArrayList<TimeBarSegment> timeBarSegmentTmp = new ArrayList<>();
        timeBarSegmentTmp.add(new TimeBarSegment(0, progress));
        seekBar.setClipRects(timeBarSegmentTmp);
        seekBar.setProgress(progress);
    }
    private void setRange(long startTime, long endTime) {
        String startTimeStr = new Time(startTime).toShortString();
        String endTimeStr = new Time(endTime).toShortString();
        seekBar.setMax(endTime - startTime);
        seekBar.setDVR(false);
        // Start and end are also stored on the bar; onTouchUp later reads the start back to build
        // absolute seek times.
        seekBar.setStartTime(startTime);
        seekBar.setEndTime(endTime);
        seekBar.setProgress(0);
        startTimeView.setText(startTimeStr);
        endTimeView.setText(endTimeStr);
        seekBar.invalidate();
    }

    public void resetPlayback(){
        // After the bar resets, the start label goes back to zero for mp4 or to the range start as
        // a clock time for other types.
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
    public void updateSpeedSelected(){
        // Marked selected whenever the speed is not 1.
        playbackSpeedButton.setSelected(presenter.getPlaySpeed() !=1);
    }
}
