/*
 * Bottom control bar for cloud playback: a play/pause button, a sound button, a DVRSeekBar and
 * current and total time labels, all acting through a CloudPlaybackPresenter. setPresenter must
 * run before setupPopWindow and before any update method, since these read presenter state.
 * setTimeRange sizes the bar in whole seconds of the record, and updateProgress moves it as frames
 * play. Dragging shows a time popup that follows the finger and, on release, asks the presenter to
 * seek to the chosen offset. Progress updates are posted through a Handler and skip the bar while
 * it is pressed, so they don't override a drag.
 */
package com.mm.android.playphone.playback.cloud.controviews;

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
import com.mm.android.playmodule.PlayModuleResources.Drawable2;
import com.mm.android.playmodule.PlayModuleResources.Id;
import com.mm.android.playmodule.PlayModuleResources.Layout;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;
import java.util.List;

public class CloudPBControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarChangeListener {

    CloudPlaybackPresenter presenter;

    Activity activity;
    PopWindowFactory popWindowFactory;
    SeekTimePopWindow timePopWindow;

    private ImageView startButton;
    private ImageView soundButton;
    private DVRSeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;

    View anchorView;

    /**
     * Range start saved by setTimeRange, reused by resetProgress for the time label.
     */
    private long startTime;

    /**
     * Popup y set in onTouchDown and reused by each onTouchMove.
     */
    private int popupY = 0;
    /**
     * Zero means the slider drawables have not been measured yet; onTouchDown fills this on the
     * first touch.
     */
    private int sliderWidth = 0;
    /**
     * Horizontal shift from the touch point to the popup's left edge; 40 only until the first
     * touch replaces it.
     */
    private int popupOffsetX = 40;
    /**
     * Screen x and y of the seek bar, filled by getLocationOnScreen on each touch-down.
     */
    private int[] seekBarLocation = new int[2];
    Handler handler = new Handler();

    public CloudPBControlView(Context context) {
        super(context);
        // All constructors inflate the same layout and look up the children.
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * init
     *
     * @param context
     *
     * @return void
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as root, so initViews finds the children through this view's
        // findViewById.
        inflater.inflate(Layout.play_cloud_playback_control, this);

        initViews();
    }

    /**
     * set presenter
     *
     * @param presenter
     *
     * @return void
     */
    public void setPresenter(CloudPlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * init views
     *
     * @return void
     */
    private void initViews() {
        seekBar = (DVRSeekBar) findViewById(Id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) findViewById(Id.playback_cloud_time);
        totalTimeText = (TextView) findViewById(Id.playback_cloud_all_time);
        startButton = (ImageView) findViewById(Id.playback_cloud_menu_start);
        startButton.setOnClickListener(this);

        soundButton = (ImageView) findViewById(Id.playback_cloud_menu_sound);
        soundButton.setOnClickListener(this);
    }

    /**
     * setup pop window
     *
     * @param activity
     * @param popWindowFactory
     * @param view
     *
     * @return void
     */
    public void setupPopWindow(Activity activity, PopWindowFactory popWindowFactory, View view) {
        this.anchorView = view;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        // The portrait flag is read once here, so the popup is built for the screen mode current
        // at setup time.
        timePopWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory
                .PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    /**
     * @param startTime
     * @param endTime
     *
     * @return void
     */
    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        currentTimeText.setText(new Time(startTime / 1000).toShortString());
        totalTimeText.setText(new Time(endTime / 1000).toShortString());
        // The maximum is the span in whole seconds, e.g. ends 3,600,000 ms apart give 3600 steps;
        // progress restarts at 0 with DVR mode off.
        int totalSeconds = (int) ((endTime - startTime) / 1000);

        seekBar.reset();
        seekBar.setMax(totalSeconds);
        seekBar.setProgress(0);
        seekBar.setDVR(false);


        seekBar.invalidate();
    }

    /**
     * update progress
     *
     * @param timeStamp
     *
     * @return void
     */
    public void updateProgress(final long timeStamp) {
        // Progress is the offset of timeStamp from presenter.getStartTime(), and a single segment
        // from 0 to that offset is set as the bar's clip.
        final int progress = (int) (timeStamp - presenter.getStartTime());
        final ArrayList<TimeBarSegment> segments = new ArrayList<>();
        segments.add(new TimeBarSegment(0, progress));


        // Posted to the handler's looper; while the user presses the bar its position and clip
        // stay put, but the time label still updates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!seekBar.isPressed()) {
                    seekBar.setClipRects(segments);
                    seekBar.setProgress(progress);
                }
                currentTimeText.setText(new Time(timeStamp).toShortString());
            }
        });
    }

    /**
     * reset progress
     *
     * @return void
     */
    public void resetProgress() {
        seekBar.reset();
        // Returns the label to the start time saved by setTimeRange.
        currentTimeText.setText(new Time(startTime / 1000).toShortString());
    }

    /**
     * update play button
     *
     * @return void
     */
    public void updatePlayButton() {
        // The selected state mirrors presenter.isPlaying().
        startButton.setSelected(presenter.isPlaying());
    }

    /**
     * update sound icon
     *
     * @return void
     */
    public void updateSoundIcon() {
        // The icon follows presenter.isCurrentAudioOpen(), read after any change.
        boolean isOpen = presenter.isCurrentAudioOpen();
        if (isOpen) {
            soundButton.setImageResource(Drawable2.menu_first_soundon);
        } else {
            soundButton.setImageResource(Drawable2.menu_first_soundoff);
        }
    }

    /**
     * set seek bar canTouch
     *
     * @param canTouch
     */
    public void setSeekbarCanTouch(boolean canTouch) {
        seekBar.setCanTouch(canTouch);
    }

    /**
     * onClick
     *
     * @param view
     *
     * @return void
     */
    @Override
    public void onClick(View view) {
        // Start toggles play and pause; sound calls startPlayWindow with INVALID_VALUE and then
        // re-reads audio state to set the icon.
        int i = view.getId();
        //start or pause
        if (i == Id.playback_cloud_menu_start) {
            presenter.togglePlayPause();
        }
        //trigger audio
        else if (i == Id.playback_cloud_menu_sound) {
            //toggle audio
            presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
            //update icon
            updateSoundIcon();
        }
    }

    /**
     * seek bar change listener
     *
     * @param seekBar
     * @param x
     * @param y
     *
     * @return void
     */
    @Override
    public void onTouchMove(DVRSeekBar seekBar, float x, float y) {
        // Popup x is the touch x plus the bar's screen left, minus popupOffsetX, plus half the
        // slider; the label is the start time plus current progress.
        int left = (int) x + seekBarLocation[0] - popupOffsetX;
        long nTime = (long) seekBar.getProgress();
        String timeStr = new Time(presenter.getStartTime() + nTime).toShortString();
        timePopWindow.showSeekTime(timeStr, left + sliderWidth / 2, popupY);
    }

    @Override
    public void onTouchDown(DVRSeekBar seekBar, float x, float y) {

        // Measured once, on the first touch: popupOffsetX becomes half the time background's width
        // and sliderWidth the slider's width.
        if (sliderWidth == 0) {
            popupOffsetX = getResources().getDrawable(Drawable2.playback_body_timebg_n).getIntrinsicWidth
                    () / 2;
            sliderWidth = getResources().getDrawable(Drawable2.playback_body_slider_n).getIntrinsicWidth();
        }

        seekBar.getLocationOnScreen(seekBarLocation);
        int left = (int) x + seekBarLocation[0] - popupOffsetX;
        // The popup sits 26 px plus one slider width above the bar's top, e.g. a bar top of 1000
        // px and a 40 px slider give y = 934.
        popupY = seekBarLocation[1] - 26 - sliderWidth ;
        timePopWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, left + sliderWidth / 2, popupY);
        timePopWindow.initViews(null);
    }

    @Override
    public void onTouchUp(DVRSeekBar seekBar) {
        // On release the popup closes and window 0 seeks to the bar's progress; progress at the
        // maximum is stepped back by one, e.g. max 3600 seeks to 3599.
        timePopWindow.dismiss();

        int nProgress = (int) seekBar.getProgress();
        if (nProgress == seekBar.getMax())
            nProgress--;
        presenter.seekPlay(0, (long) nProgress);
    }
}
