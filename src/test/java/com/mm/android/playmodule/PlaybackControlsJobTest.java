package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * The controls of device playback (PlaybackFragment in PlayActivity, as live view's playback
 * button opens it) over the device SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and
 * its records in stubs/netsdk/netsdk-devices.properties: the date bar's next day, play speed and
 * snapshot (cutting a clip: PlaybackCutJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsJobTest {
    private ActivityController<PlayActivity> controller;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalCommonProviderData.getInstance().setContext(context);
        GlobalCommonProviderData.getInstance().setCountryInfo("");
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    /** Stores nvr1 with four channels, as an add would have left it; returns channel 0's id. */
    private static int storedNvrChannel0() {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Yard");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Front", "Back", "Side", "Roof"});
        return ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 0).getId();
    }

    private static Date at(int dayOfMonth, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, dayOfMonth, hour, minute, 0);
        return calendar.getTime();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Opens playback of channel 0 for a whole day, as live view's playback button does, and waits for it to play. */
    private PlaybackFragment<?> openPlayback(int dayOfMonth) throws Exception {
        Bundle params = new Bundle();
        params.putInt("channelId", storedNvrChannel0());
        params.putInt("playbackType", -1);
        params.putSerializable("startTime", at(dayOfMonth, 0, 0));
        params.putSerializable("endTime", new Date(at(dayOfMonth + 1, 0, 0).getTime() - 1000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_type", AppDefine.PlayType.playback_video.ordinal())
                .putExtra("play_param", params);
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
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
        Set<String> files = new TreeSet<>();
        collect(app.getExternalFilesDir(null), files);
        collect(app.getFilesDir(), files);
        collect(Environment.getExternalStorageDirectory(), files);
        return files;
    }

    private static void collect(File dir, Set<String> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child.getPath());
            }
        }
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
}
