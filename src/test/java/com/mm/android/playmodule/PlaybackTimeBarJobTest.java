package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.at;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.playbackOfDay;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Device playback on its time bar (PlaybackFragment in PlayActivity, as live view's playback
 * button opens it) over the device SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and
 * its records in stubs/netsdk/netsdk-devices.properties. The bar's positions are seconds from
 * midnight of the day shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTimeBarJobTest {
    private ActivityController<PlayActivity> controller;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    /**
     * Opens playback of channel 0 for a whole day with the parameters live view's playback button
     * passes, shown on screen (laid out), and waits until the window plays the day's records.
     */
    private PlaybackFragment<?> openPlayback(int dayOfMonth) throws Exception {
        controller = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), playbackOfDay(storeNvrChannel(0), dayOfMonth));
        final PlaybackFragment<?> fragment = (PlaybackFragment<?>) controller.get().getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        final PlayWindow window = fragment.getView().findViewById(PlayModuleResources.Id.play_window);
        final DateSeekBar bar = fragment.getView().findViewById(R.id.playBackSeekBar);
        waitFor(() -> !bar.getClipRects().isEmpty() && window.getPlayerComponent().isStreamPlayed(0));
        return fragment;
    }

    private static DateSeekBar bar(PlaybackFragment<?> fragment) {
        return fragment.getView().findViewById(R.id.playBackSeekBar);
    }

    private static List<String> segments(DateSeekBar bar) {
        List<String> spans = new ArrayList<>();
        for (TimeBarSegment segment : bar.getClipRects()) {
            spans.add(segment.start + "-" + segment.end);
        }
        return spans;
    }

    /**
     * Drags the time bar as a finger does, from near one edge of the part seen, until the second
     * of the day under its middle line is at, and lets go.
     */
    public static void dragTo(DateSeekBar bar, float at) {
        Rect seen = new Rect();
        assertTrue(bar.getGlobalVisibleRect(seen) && seen.height() > 0);
        float dx = (bar.getProgress() - at) * bar.getWidth() * bar.getScale() / DateSeekBar.TOTAL_LENGTH;
        float x = dx > 0 ? seen.left + 1 : seen.right - 1;
        float y = seen.exactCenterY();
        assertTrue("too far for one drag: " + dx, Math.abs(dx) < seen.width() - 2);
        View window = bar.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void playbackShowsTheDaysRecordsOnTheTimeBarAndTheBarFollowsThePlay() throws Exception {
        // 2026-12-02: channel 0 holds one file, 10:00:00-10:30:00; play starts at its beginning.
        PlaybackFragment<?> fragment = openPlayback(2);
        final DateSeekBar bar = bar(fragment);
        assertEquals(Arrays.asList("36000-37800"), segments(bar));
        assertEquals(at(2, 0, 0), bar.getStartDate());

        // the bar moves on with the seconds played
        waitFor(() -> bar.getProgress() > 36000);
        assertTrue("at " + bar.getProgress(), bar.getProgress() <= 36010);
    }

    @Test
    public void aTimeDroppedOnTheBarPlaysTheRecordAtOrAfterIt() throws Exception {
        // 2026-12-03: channel 0 holds 08:00-08:10, 08:10-08:20, 08:20-08:30 and 09:00-09:05.
        final PlaybackFragment<?> fragment = openPlayback(3);
        final DateSeekBar bar = bar(fragment);
        assertEquals(Arrays.asList("28800-29400", "29400-30000", "30000-30600", "32400-32700"), segments(bar));

        // inside a file: play goes on from that time (08:15)
        dragTo(bar, 29700);
        waitFor(() -> bar.getProgress() > 29700 && bar.getProgress() <= 29710);

        // in the gap between two files: play goes on from the next file (09:00)
        dragTo(bar, 31500);
        waitFor(() -> bar.getProgress() >= 32400 && bar.getProgress() <= 32410);

        // before the first file: play goes on from the first file (08:00)
        dragTo(bar, 28800 - 1800);
        waitFor(() -> bar.getProgress() >= 28800 && bar.getProgress() <= 28810);

        // after the last file: no seek, the bar goes back to the time playing
        dragTo(bar, 28800 + 5400);
        assertTrue("at " + bar.getProgress(), bar.getProgress() >= 28800 && bar.getProgress() <= 28810);
    }
}
