package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openRecordListFromPlayback;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.pfile.FilePlayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The file player (FilePlayActivity / FilePlayFragment): a recording kept on the phone, and a
 * device record picked in the record list (PlayBackRecordInfoActivity, opened from playback) of the device SDK
 * stand-in's "nvr1" (127.0.0.1:37777, admin/admin123; records in
 * stubs/netsdk/netsdk-devices.properties): next record, fisheye and full screen, the landscape time bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePlaybackJobTest {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        mountStorageCard();
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    private FilePlayFragment<?> player(Intent intent) {
        ActivityController<FilePlayActivity> controller = Robolectric.buildActivity(FilePlayActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return (FilePlayFragment<?>) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static PlayWindow window(FilePlayFragment<?> fragment) {
        return fragment.getView().findViewById(R.id.play_window);
    }

    private static String text(FilePlayFragment<?> fragment, int id) {
        return ((TextView) fragment.getView().findViewById(R.id.bottom_control_view).findViewById(id)).getText().toString();
    }

    @Test
    public void aRecordingKeptOnThePhonePlaysInTheFilePlayer() throws Exception {
        // a recording as live view leaves it
        File videos = new File(SDCardUtil.getAppSDCardPath(), "snapshot/video");
        assertTrue(videos.isDirectory() || videos.mkdirs());
        File video = new File(videos, "20261201080000.dav");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{'D', 'H', 'A', 'V'});
        }
        // as the local files page opens it
        FilePlayFragment<?> fragment = player(new Intent(RuntimeEnvironment.getApplication(), FilePlayActivity.class)
                .putExtra("fileName", video.getPath()));
        final PlayWindow window = window(fragment);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(0));
    }

    /**
     * Opens the record list of nvr1's channel 0 on 2026-12-03 (08:00, 08:10, 08:20, ten minutes
     * each, and 09:00) from playback's date bar and taps the 08:10 file; returns the file player it
     * opens (held sideways if asked), playing.
     */
    private FilePlayFragment<?> playTheSecondRecordOfTheList(boolean sideways) throws Exception {
        List<ActivityController<? extends Activity>> screens = openRecordListFromPlayback(3);
        opened.addAll(screens);
        final RecyclerView rows = screens.get(1).get().findViewById(PlayModuleResources.Id.rv_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 2);
        if (sideways) {
            RuntimeEnvironment.setQualifiers("+land");
        }

        // the second file of 08:00 (row 0 is the hour's title)
        tap(rows.findViewHolderForAdapterPosition(2).itemView);
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(FilePlayActivity.class.getName(), started.getComponent().getClassName());

        final FilePlayFragment<?> fragment = player(started);
        final PlayWindow window = window(fragment);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(0) && text(fragment, R.id.start_time).length() > 0);
        return fragment;
    }

    @Test
    public void aRowOfTheRecordListPlaysThatRecordAndNextPlaysTheFollowingOne() throws Exception {
        final FilePlayFragment<?> fragment = playTheSecondRecordOfTheList(false);
        final PlayWindow window = window(fragment);
        assertEquals("08:10:00", text(fragment, R.id.start_time));
        assertEquals("08:20:00", text(fragment, R.id.end_time));
        assertTrue(fragment.getView().findViewById(R.id.start_time).isShown());

        // next: the 08:20 file (its arrow shows over the picture once the window is tapped; the
        // host's tap on the window does not reach that click yet, so the arrow is clicked as is)
        fragment.getView().findViewById(R.id.play_next_last_container).findViewById(R.id.play_next).performClick();
        waitFor(() -> "08:20:00".equals(text(fragment, R.id.start_time)) && window.getPlayerComponent().isStreamPlayed(0));
        assertEquals("08:30:00", text(fragment, R.id.end_time));
    }

    @Test
    public void playAfterFrameByFrameShowsThePlayerPlayingAgain() throws Exception {
        FilePlayFragment<?> fragment = playTheSecondRecordOfTheList(false);
        View bar = fragment.getView().findViewById(R.id.bottom_control_view);
        ImageView play = bar.findViewById(R.id.play_btn);
        // frame by frame holds the picture: the play button offers play
        tap(bar.findViewById(R.id.play_frame_btn));
        assertEquals(R.drawable.livepreview_window_play_n, shadowOf(play.getDrawable()).getCreatedFromResId());
        // play leaves frame by frame and plays on: the button offers pause
        tap(play);
        assertEquals(R.drawable.livepreview_window_stop_n, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * Turns the phone as Android does once the player asks for the orientation: the new
     * configuration reaches the player, which handles the turn itself.
     */
    private void turn(boolean sideways) {
        RuntimeEnvironment.setQualifiers(sideways ? "+land" : "+port");
        ActivityController<? extends Activity> player = opened.get(opened.size() - 1);
        player.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fisheyeTurnsOnInPortraitAndOffOnTheFullScreenBarWhoseExitBringsThePortraitToolsBack() throws Exception {
        FilePlayFragment<?> fragment = playTheSecondRecordOfTheList(false);
        View bar = fragment.getView().findViewById(R.id.bottom_control_view);
        View fisheye = bar.findViewById(R.id.fisheye_btn);
        assertEquals("Fisheye", fisheye.getContentDescription().toString());
        tap(fisheye);
        assertEquals("Fisheye view on", ShadowToast.getTextOfLatestToast());
        assertTrue(fisheye.isSelected());

        // Full screen turns the phone sideways: the landscape bar's fisheye is on and turns it off
        tap(bar.findViewById(R.id.window_fullscreen));
        Activity player = opened.get(opened.size() - 1).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        turn(true);
        View land = fragment.getView().findViewById(R.id.bottom_control_view_hor);
        View landFisheye = land.findViewById(R.id.fisheye_btn);
        assertTrue(landFisheye.isSelected());
        tap(landFisheye);
        assertEquals("Fisheye view off", ShadowToast.getTextOfLatestToast());
        assertFalse(landFisheye.isSelected());

        // Exit full screen: upright again, the portrait bar's tools answer
        tap(land.findViewById(R.id.title_left_image));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        turn(false);
        assertFalse(fisheye.isSelected());
        tap(fisheye);
        assertEquals("Fisheye view on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingTheLandscapeTimeBarShowsTheTimeInAPopupUntilReleased() throws Exception {
        // the phone held sideways: the file player shows its landscape bar
        FilePlayFragment<?> fragment = playTheSecondRecordOfTheList(true);
        View bar = fragment.getView().findViewById(R.id.bottom_control_view_hor).findViewById(R.id.playback_cloud_seekbar);
        assertTrue(bar.getWidth() > 0);
        float middle = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle, 1, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // the time under the finger: half way through 08:10-08:20
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, middle, 1, 0));
        assertEquals("08:15:00", ((TextView) popup.getContentView().findViewById(R.id.seek_time_txt)).getText().toString());

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, middle, 1, 0));
        assertFalse(popup.isShowing());
    }
}
