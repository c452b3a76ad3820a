package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import com.mm.android.playphone.playback.camera.PlaybackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * The controls of device playback (PlaybackFragment in PlayActivity, as live view's playback
 * button opens it) over the device SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and
 * its records in stubs/netsdk/netsdk-devices.properties: cutting a clip of the record to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCutJobTest {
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
