package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.at;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.filesIn;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.playbackOfDay;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlayerReportsPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.AppHost;
import com.mm.android.base.devicemain.AppStartTest;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.playphone.playback.camera.PlaybackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The controls of device playback (PlaybackFragment in PlayActivity, as live view's playback
 * button opens it) over the device SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and
 * its records in stubs/netsdk/netsdk-devices.properties: the date bar's next day, play speed,
 * snapshot, cutting a clip of the record to a file, full screen's landscape bar and its fisheye (also
 * in the fragment host that Home's Playback opens), and a channel picked from the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsJobTest {
    private ActivityController<PlayActivity> controller;
    /** Playback opened from Home, closed after the test. */
    private ActivityController<? extends Activity> fromHome;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        mountStorageCard();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (fromHome != null) {
            fromHome.pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    /** Opens playback of channel 0 for a whole day, as live view's playback button does, and waits for it to play. */
    private PlaybackFragment<?> openPlayback(int dayOfMonth) throws Exception {
        controller = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), playbackOfDay(storeNvrChannel(0), dayOfMonth));
        final PlaybackFragment<?> fragment = (PlaybackFragment<?>) controller.get().getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        final PlayWindow window = window(fragment);
        final DateSeekBar bar = bar(fragment);
        waitFor(() -> !bar.getClipRects().isEmpty() && window.getPlayerComponent().isStreamPlayed(0)
                && window.getPlayerComponent().getPlayerStatus(0) == 0);
        return fragment;
    }

    private static PlayWindow window(PlaybackFragment<?> fragment) {
        return fragment.getView().findViewById(PlayModuleResources.Id.play_window);
    }

    private static DateSeekBar bar(PlaybackFragment<?> fragment) {
        return fragment.getView().findViewById(R.id.playBackSeekBar);
    }

    private static View centerControl(PlaybackFragment<?> fragment, int id) {
        return fragment.getView().findViewById(R.id.center_control_view).findViewById(id);
    }

    private static List<String> segments(DateSeekBar bar) {
        List<String> spans = new ArrayList<>();
        for (TimeBarSegment segment : bar.getClipRects()) {
            spans.add(segment.start + "-" + segment.end);
        }
        return spans;
    }

    private static Set<String> storedFiles() {
        Application app = RuntimeEnvironment.getApplication();
        return filesIn(app.getExternalFilesDir(null), app.getFilesDir(), Environment.getExternalStorageDirectory());
    }

    private static Set<String> newFiles(Set<String> before) {
        Set<String> now = storedFiles();
        now.removeAll(before);
        return now;
    }

    @Test
    public void theDateBarsNextArrowPlaysTheNextDaysRecords() throws Exception {
        // 2026-12-02: one file 10:00-10:30
        PlaybackFragment<?> fragment = openPlayback(2);
        final DateSeekBar bar = bar(fragment);
        assertEquals(Arrays.asList("36000-37800"), segments(bar));

        final TextView date = fragment.getView().findViewById(R.id.date_view).findViewById(R.id.date_txt);
        assertEquals("2026-12-02", date.getText().toString());

        // the arrow right of the date goes on to 2026-12-03 and its four files
        Thread.sleep(600);
        tap(fragment.getView().findViewById(R.id.date_view).findViewById(R.id.next_img));
        waitFor(() -> at(3, 0, 0).equals(bar.getStartDate()) && bar.getClipRects().size() == 4);
        assertEquals("2026-12-03", date.getText().toString());
        assertEquals(Arrays.asList("28800-29400", "29400-30000", "30000-30600", "32400-32700"), segments(bar));
        // (it opens no date picker)
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backFromPlaybackOpenedOnItsOwnClosesTheScreen() throws Exception {
        openPlayback(2);
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void fastAndSlowStepThePlaySpeedWithinItsBounds() throws Exception {
        PlaybackFragment<?> fragment = openPlayback(2);
        final PlayWindow window = window(fragment);
        View fast = centerControl(fragment, R.id.playBackfast);
        View slow = centerControl(fragment, R.id.playBackslow);
        assertEquals(1f, window.getPlayerComponent().getPlaySpeed(0), 0f);
        // each says what it does, written in the button the user taps
        assertEquals("Faster", fast.getContentDescription().toString());
        assertEquals("Slower", slow.getContentDescription().toString());

        // each step doubles, up to 8x
        tap(fast);
        assertEquals(2f, window.getPlayerComponent().getPlaySpeed(0), 0f);
        tap(fast);
        tap(fast);
        tap(fast);
        assertEquals(8f, window.getPlayerComponent().getPlaySpeed(0), 0f);

        // each slow step halves, down to 1/8x
        for (int i = 0; i < 7; i++) {
            tap(slow);
        }
        assertEquals(0.125f, window.getPlayerComponent().getPlaySpeed(0), 0f);
    }

    @Test
    public void snapshotDuringPlaybackWritesAPicture() throws Exception {
        PlaybackFragment<?> fragment = openPlayback(2);
        final Set<String> before = storedFiles();
        tap(fragment.getView().findViewById(R.id.bottom_control_view).findViewById(R.id.playback_menucamera));
        waitFor(() -> !newFiles(before).isEmpty());
        assertTrue(newFiles(before).iterator().next().endsWith(".jpg"));
    }

    @Test
    public void aClipMarkedOnTheTimeBarIsSavedToAFile() throws Exception {
        // 2026-12-03, playing from 08:00
        PlaybackFragment<?> fragment = openPlayback(3);
        final DateSeekBar bar = bar(fragment);
        View cutMenu = fragment.getView().findViewById(R.id.playBackMenu);
        View bottomMenu = fragment.getView().findViewById(R.id.bottom_control_view);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());

        // the cut button (the user may back records up) shows the cut bar
        tap(centerControl(fragment, R.id.playback_menucut));
        waitFor(() -> cutMenu.getVisibility() == View.VISIBLE && bottomMenu.getVisibility() == View.GONE);
        // the window, maximised for it, plays on without its loading circle
        waitFor(() -> window(fragment).getCustomView(0).findViewById(R.id.loading_view).getVisibility() == View.GONE);

        // start at 08:05, end at 08:15
        bar.setProgress(29100);
        tap(fragment.getView().findViewById(R.id.cut_start));
        bar.setProgress(29700);
        tap(fragment.getView().findViewById(R.id.cut_stop));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);

        // confirming saves the clip to a file
        final Set<String> before = storedFiles();
        tap(confirm.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        waitFor(() -> !newFiles(before).isEmpty());
        assertFalse(newFiles(before).isEmpty());
        assertEquals(View.GONE, cutMenu.getVisibility());
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
    }

    /**
     * Turns the phone as Android does once the screen asks for the orientation: the new
     * configuration reaches the screen, which handles the turn itself.
     */
    private void turn(boolean sideways) {
        RuntimeEnvironment.setQualifiers(sideways ? "+land" : "+port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullScreensLandscapeBarSpeedsUpAndTurnsFisheyeOnAndBackInPortraitItsToolsGoOn() throws Exception {
        PlaybackFragment<?> fragment = openPlayback(2);
        PlayWindow window = window(fragment);
        View land = fragment.getView().findViewById(R.id.land_bottom_control_view);

        // Full screen turns the phone sideways: the landscape bar shows its tools, each with its word
        tap(centerControl(fragment, R.id.window_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        turn(true);
        View faster = land.findViewById(R.id.playBackfast_hor);
        View fisheye = land.findViewById(R.id.playback_menufisheye_hor);
        assertEquals("Faster", faster.getContentDescription().toString());
        assertEquals("Fisheye", fisheye.getContentDescription().toString());
        tap(faster);
        assertEquals(2f, window.getPlayerComponent().getPlaySpeed(0), 0f);
        tap(fisheye);
        assertEquals("Fisheye view on", ShadowToast.getTextOfLatestToast());
        assertTrue(fisheye.isSelected());

        // Exit full screen: upright again, the portrait bar's fisheye is on and turns it off
        tap(land.findViewById(R.id.title_left_image));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        turn(false);
        View portraitFisheye = fragment.getView().findViewById(R.id.bottom_control_view).findViewById(R.id.playback_menufisheye);
        assertTrue(portraitFisheye.isSelected());
        tap(portraitFisheye);
        assertEquals("Fisheye view off", ShadowToast.getTextOfLatestToast());
        assertFalse(portraitFisheye.isSelected());
        tap(centerControl(fragment, R.id.playBackfast));
        assertEquals(4f, window.getPlayerComponent().getPlaySpeed(0), 0f);
    }

    /** Home > Playback (the fragment host), its device list: channel 0 ("Front"), stepped back to 2026-12-03, playing. */
    private PlaybackFragment<?> playbackFromHome() throws Exception {
        storeNvrChannel(0);
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        AppStartTest.tapHomeShortcut(main, 1);
        fromHome = AppHost.follow(main);
        PlaybackFragment<?> fragment = fragment((FragmentActivity) fromHome.get(), PlaybackFragment.class);
        View root = fragment.getView();
        pickFront(fromHome.get(), root.findViewById(R.id.title).findViewById(R.id.title_right_image));
        TextView date = root.findViewById(R.id.date_view).findViewById(R.id.date_txt);
        for (int i = 0; i < 60 && !date.getText().toString().equals("2026-12-03"); i++) {
            // (the date bar ignores a tap within 500 ms of the last one)
            Thread.sleep(600);
            tap(root.findViewById(R.id.date_view).findViewById(R.id.previous_img));
        }
        waitUntilPlayerReportsPlaying(window(fragment));
        return fragment;
    }

    @Test
    public void fullScreenOfPlaybackFromHomeShowsTheLandscapeBarItsFisheyeWorksAndUprightItPlaysOn() throws Exception {
        PlaybackFragment<?> fragment = playbackFromHome();
        PlayWindow window = window(fragment);

        // Full screen: sideways, the same playback shows the landscape bar; its Fisheye maximises the
        // window, whose bitrate stands clear of the bar
        tap(centerControl(fragment, R.id.window_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fromHome.get().getRequestedOrientation());
        PlayTestSteps.turn(fromHome, true);
        View land = fragment.getView().findViewById(R.id.land_bottom_control_view);
        View fisheye = land.findViewById(R.id.playback_menufisheye_hor);
        assertEquals("Fisheye", fisheye.getContentDescription().toString());
        tap(fisheye);
        assertEquals("Fisheye view on", ShadowToast.getTextOfLatestToast());
        Rect bar = PlayTestSteps.seenRect(land);
        Rect bitrate = PlayTestSteps.seenRect(window.getCustomView(0).findViewById(R.id.bitrate_txt));
        assertFalse(bar.isEmpty() || bitrate.isEmpty());
        assertFalse(Rect.intersects(bar, bitrate));

        // Exit full screen: upright, it plays on and its tools answer
        tap(land.findViewById(R.id.title_left_image));
        PlayTestSteps.turn(fromHome, false);
        waitUntilPlayerReportsPlaying(window);
        tap(centerControl(fragment, R.id.playBackfast));
        assertEquals(2f, window.getPlayerComponent().getPlaySpeed(0), 0f);
    }

    @Test
    public void playDraggedNearTheEndOfTheDaysLastFileShowsReplayWhoseTapPlaysAgain() throws Exception {
        // 2026-12-03's last file ends at 09:05:00 (32700): the stream ends there, the window says Replay
        PlaybackFragment<?> fragment = playbackFromHome();
        PlayWindow window = window(fragment);
        PlaybackTimeBarJobTest.dragTo(bar(fragment), 32698);
        ArrayList<View> replay = new ArrayList<>();
        waitFor(() -> {
            window.findViewsWithText(replay, "Replay", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !replay.isEmpty();
        });
        assertFalse(window.getPlayerComponent().isStreamPlayed(0));
        tap(replay.get(0));
        waitUntilPlayerReportsPlaying(window);
    }

    /**
     * Taps the device list button of the playback on host and, in the device picker it opens,
     * the recorder's row (which opens its channels), then "Front" and play.
     */
    private static void pickFront(Activity host, View deviceList) throws Exception {
        tap(deviceList);
        ShadowActivity.IntentForResult asked = null;
        for (long end = System.currentTimeMillis() + 5000; asked == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            asked = shadowOf(host).getNextStartedActivityForResult();
        }
        assertNotNull(asked);
        Activity list = AppHost.start(asked.intent, null).get();
        final ListView rows = list.findViewById(R.id.list_tree);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, row(rows, "Yard"), 0);
        rows.performItemClick(null, row(rows, "Front"), 0);
        tap(list.findViewById(R.id.play_btn));
        assertTrue(list.isFinishing());
        shadowOf(host).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The position of the device picker's row that reads text. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView desc = list.getAdapter().getView(i, null, list).findViewById(R.id.device_item_desc);
            if (text.contentEquals(desc.getText())) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aChannelPickedFromTheDeviceListPlaysTheDaysRecords() throws Exception {
        // the playback screen (its device list button above the video playback tab) on channel 1,
        // on 2026-12-03 as the date picker answers it: a day channel 1 recorded nothing
        controller = openPlayActivity(AppDefine.PlayType.playback.ordinal(), playbackOfDay(storeNvrChannel(1), 3));
        PlayParentFragment parent = (PlayParentFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        PlaybackFragment<?> fragment = (PlaybackFragment<?>) parent.getChildFragmentManager()
                .findFragmentById(PlayModuleResources.Id.child_content);
        fragment.onActivityResult(0x133, Activity.RESULT_OK, new Intent().putExtra("seria_param", at(3, 0, 0))
                .putExtra("type", new com.mm.android.playmodule.base.PBRecordType("All", -1)));
        final DateSeekBar bar = bar(fragment);
        final TextView said = window(fragment).findViewById(R.id.tool_bar_txt);
        waitFor(() -> at(3, 0, 0).equals(bar.getStartDate()) && said.getText().toString().endsWith("-Yard-Back"));
        assertTrue(bar.getClipRects().isEmpty());

        // the device list button opens the device picker; "Front" is picked beside the channel shown
        pickFront(controller.get(), parent.getView().findViewById(R.id.device_list_img));

        // channel 0's four files of that day fill the time bar and play in the first window
        final PlayWindow window = window(fragment);
        waitFor(() -> bar.getClipRects().size() == 4 && window.getPlayerComponent().isStreamPlayed(0));
        assertEquals(Arrays.asList("28800-29400", "29400-30000", "30000-30600", "32400-32700"), segments(bar));
    }
}
