/*
 * Plays a bundled guide video full-screen with no playback controls, showing a replay button when
 * it ends. Playback starts in onCreate. onPause records the last positive position and onResume
 * seeks back to it, so leaving and returning continues where it stopped. The back button closes
 * the screen, and onDestroy suspends the video view.
 */
package com.mm.android.phone.guide;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

public class GuideVideoActivity extends BaseActivity {

    private VideoView videoView;
    private ImageView backButton;
    private ImageView replayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_video);
        initViews();
        setListeners();
        playGuideVideo();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against calling finish() again when the activity is already closing, for
                // example after a double tap.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The button stays hidden until playback completes; the replay handler restarts
                // from 0 and hides it again.
                replayButton.setVisibility(View.VISIBLE);
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGuideVideo();
                replayButton.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        backButton = (ImageView) findViewById(R.id.title_left_image);
        replayButton = (ImageView) findViewById(R.id.iv_guide_video_replay);
    }

    private void playGuideVideo() {
        String uriFlie;
        // The video is chosen by raw resource id; the second id is used on the pad
        // edition.
        uriFlie = "android.resource://" + getPackageName() + "/2131230730";
        // The check is made on every play call, including replays.
        boolean dms_ss_device_compatible_provider = ProviderFactory.getDMSSLocalDataProvider().isPad();
        if (dms_ss_device_compatible_provider) {
            uriFlie = "android.resource://" + getPackageName() + "/2131230731";
        }
        playVideo(uriFlie);
    }

    /**
     * Last playback position saved in onPause. Stays 0 until a positive position has been seen, so
     * onResume after first creation does not restart playback.
     */
    private int currentPosition;

    @Override
    protected void onPause() {
        int position = videoView.getCurrentPosition();
        // A position of 0, such as before playback began, does not overwrite a saved one. Paused
        // at 12000 the field becomes 12000 and onResume seeks there.
        if (position > 0) {
            currentPosition = position;
        }
        super.onPause();
        videoView.pause();
        LogUtil.d("onPause（）-> mCurrentPosition:" + currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume（）-> mCurrentPosition:" + currentPosition);
        if (currentPosition > 0) {
            seekAndPlay(currentPosition);
        }
    }

    private void playVideo(String uri) {
        videoView.setVideoPath(uri);
        // A null controller shows no seek bar or pause controls; only the back and replay buttons
        // are available.
        videoView.setMediaController(null);
        seekAndPlay(0);
    }

    /**
     * Seeks before starting, so each start begins at the requested position, 0 for a fresh play.
     */
    private void seekAndPlay(int i) {
        videoView.seekTo(i);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the video view's player; the null check covers a destroy before initViews
            // assigned the view.
            videoView.suspend();
        }
    }
}
