package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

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
        GlobalCommonProviderData.getInstance().setContext(context);
        GlobalCommonProviderData.getInstance().setCountryInfo("");
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        // the phone is on Wi-Fi (on mobile data the screen asks before it plays)
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
            // clock time passes as real time does: the screen defers its query by a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Opens playback of channel 0 for a whole day with the parameters live view's playback button
     * passes, shown on screen (laid out), and waits until the window plays the day's records.
     */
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
        fragment.onStopTrackingTouch(bar, at(3, 8, 15).getTime() / 1000, 0);
        waitFor(() -> bar.getProgress() > 29700 && bar.getProgress() <= 29710);

        // in the gap between two files: play goes on from the next file (09:00)
        bar.setProgress(31500);
        fragment.onStopTrackingTouch(bar, at(3, 8, 45).getTime() / 1000, 0);
        waitFor(() -> bar.getProgress() >= 32400 && bar.getProgress() <= 32410);

        // before the first file: play goes on from the first file (08:00)
        fragment.onStopTrackingTouch(bar, at(3, 7, 0).getTime() / 1000, 0);
        waitFor(() -> bar.getProgress() >= 28800 && bar.getProgress() <= 28810);

        // after the last file: no seek, the bar goes back to the time playing
        bar.setProgress(36000);
        fragment.onStopTrackingTouch(bar, at(3, 10, 0).getTime() / 1000, 0);
        assertTrue("at " + bar.getProgress(), bar.getProgress() >= 28800 && bar.getProgress() <= 28810);
    }
}
