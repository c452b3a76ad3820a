package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.at;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.filesIn;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.playbackOfDay;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The controls of device playback (PlaybackFragment in PlayActivity, as live view's playback
 * button opens it) over the device SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and
 * its records in stubs/netsdk/netsdk-devices.properties: the date bar's next day, play speed,
 * snapshot and cutting a clip of the record to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsJobTest {
    private ActivityController<PlayActivity> controller;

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

        // the day picked in the date picker (its answer as PlaybackDateActivity gives it back)
        Intent picked = new Intent().putExtra("seria_param", at(2, 0, 0))
                .putExtra("type", new com.mm.android.playmodule.base.PBRecordType("All", -1));
        fragment.onActivityResult(0x133, android.app.Activity.RESULT_OK, picked);
        waitFor(() -> at(2, 0, 0).equals(bar.getStartDate()) && bar.getClipRects().size() == 1
                && window(fragment).getPlayerComponent().isStreamPlayed(0));

        // the arrow right of the date goes on to 2026-12-03 and its four files
        Thread.sleep(600);
        fragment.getView().findViewById(R.id.date_view).findViewById(R.id.next_img).performClick();
        waitFor(() -> at(3, 0, 0).equals(bar.getStartDate()) && bar.getClipRects().size() == 4);
        assertEquals(Arrays.asList("28800-29400", "29400-30000", "30000-30600", "32400-32700"), segments(bar));
        // (it opens no date picker)
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void fastAndSlowStepThePlaySpeedWithinItsBounds() throws Exception {
        PlaybackFragment<?> fragment = openPlayback(2);
        final PlayWindow window = window(fragment);
        View fast = centerControl(fragment, R.id.playBackfast);
        View slow = centerControl(fragment, R.id.playBackslow);
        assertEquals(1f, window.getPlayerComponent().getPlaySpeed(0), 0f);

        // each step doubles, up to 8x
        fast.performClick();
        assertEquals(2f, window.getPlayerComponent().getPlaySpeed(0), 0f);
        fast.performClick();
        fast.performClick();
        fast.performClick();
        assertEquals(8f, window.getPlayerComponent().getPlaySpeed(0), 0f);

        // each slow step halves, down to 1/8x
        for (int i = 0; i < 7; i++) {
            slow.performClick();
        }
        assertEquals(0.125f, window.getPlayerComponent().getPlaySpeed(0), 0f);
    }

    @Test
    public void snapshotDuringPlaybackWritesAPicture() throws Exception {
        PlaybackFragment<?> fragment = openPlayback(2);
        final Set<String> before = storedFiles();
        fragment.getView().findViewById(R.id.bottom_control_view).findViewById(R.id.playback_menucamera).performClick();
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
        centerControl(fragment, R.id.playback_menucut).performClick();
        waitFor(() -> cutMenu.getVisibility() == View.VISIBLE && bottomMenu.getVisibility() == View.GONE);

        // start at 08:05, end at 08:15
        bar.setProgress(29100);
        fragment.getView().findViewById(R.id.cut_start).performClick();
        bar.setProgress(29700);
        fragment.getView().findViewById(R.id.cut_stop).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);

        // confirming saves the clip to a file
        final Set<String> before = storedFiles();
        confirm.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        waitFor(() -> !newFiles(before).isEmpty());
        assertFalse(newFiles(before).isEmpty());
        assertEquals(View.GONE, cutMenu.getVisibility());
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
    }
}
