package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackDateActivity;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Playback's calendar of days with records (PlaybackDateFragment, opened from device playback)
 * and image playback (PlaybackPicureFragment, PlayParentFragment's picture tab) over the device
 * SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and its records in
 * stubs/netsdk/netsdk-devices.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCalendarAndPictureJobTest {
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
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    /** Stores nvr1 with four channels and returns the id of the channel numbered num. */
    private static int storedNvrChannel(int num) {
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
        return ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), num).getId();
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

    /** Playback parameters of one channel for one whole day, as live view's playback button passes them. */
    private static Bundle dayOf(int channelId, int dayOfMonth) {
        Bundle params = new Bundle();
        params.putInt("channelId", channelId);
        params.putInt("playbackType", -1);
        params.putSerializable("startTime", at(dayOfMonth, 0, 0));
        params.putSerializable("endTime", new Date(at(dayOfMonth + 1, 0, 0).getTime() - 1000));
        return params;
    }

    private FragmentActivity openPlayActivity(int playType, Bundle params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_type", playType)
                .putExtra("play_param", params);
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        return controller.get();
    }

    /** The days the calendar marks, as yyyyMMdd. */
    @SuppressWarnings("unchecked")
    private static TreeSet<String> markedDays(CalendarView calendar) throws Exception {
        // the calendar offers no call to read its marks back
        Field schemes = CalendarView.class.getDeclaredField("schemes");
        schemes.setAccessible(true);
        return new TreeSet<>(((Map<String, ?>) schemes.get(calendar)).keySet());
    }

    @Test
    public void theDatePickerOfPlaybackMarksTheDaysWithRecordsOfTheChannel() throws Exception {
        // device playback of channel 0 on 2026-12-02, playing its record
        FragmentActivity screen = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), dayOf(storedNvrChannel(0), 2));
        final PlaybackFragment<?> playback = (PlaybackFragment<?>) screen.getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        final com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow window =
                playback.getView().findViewById(PlayModuleResources.Id.play_window);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(0));

        // its date button opens the picker for the day and channel played
        playback.onInfoClickDate();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlaybackDateActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlaybackDateActivity> picker = Robolectric.buildActivity(PlaybackDateActivity.class, started).setup();
        final CalendarView calendar = picker.get().findViewById(PlayModuleResources.Id.calendarView);

        // channel 0 holds records on December 1, 2 and 3 (channel 1's picture of the 2nd counts not)
        waitFor(() -> !markedDays(calendar).isEmpty());
        assertEquals(new TreeSet<>(java.util.Arrays.asList("20261201", "20261202", "20261203")), markedDays(calendar));

        // a month without records: the marks go
        calendar.b();
        waitFor(() -> markedDays(calendar).isEmpty());
        picker.pause().stop().destroy();
    }

    @Test
    public void thePictureTabPlaysTheChannelsPicturesOfTheDay() throws Exception {
        // playback of channel 1 on 2026-12-02, which holds one picture at 11:00:00
        FragmentActivity screen = openPlayActivity(AppDefine.PlayType.playback.ordinal(), dayOf(storedNvrChannel(1), 2));
        PlayParentFragment parent = (PlayParentFragment) screen.getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        assertTrue(childOf(parent) instanceof PlaybackFragment);

        parent.getView().findViewById(PlayModuleResources.Id.pic_pb_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment pictures = childOf(parent);
        assertTrue(String.valueOf(pictures), pictures instanceof PlaybackPicureFragment);

        // once connected, the window is titled with the device and channel played
        final TextView text = pictures.getView().findViewById(R.id.smartpic_text);
        waitFor(() -> "Yard-Back".contentEquals(text.getText()));
    }

    private static Fragment childOf(PlayParentFragment parent) {
        return parent.getChildFragmentManager().findFragmentById(PlayModuleResources.Id.child_content);
    }
}
