package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.playbackOfDay;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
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

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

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
        controller = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), playbackOfDay(storeNvrChannel(0), 2));
        FragmentActivity screen = controller.get();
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
        controller = openPlayActivity(AppDefine.PlayType.playback.ordinal(), playbackOfDay(storeNvrChannel(1), 2));
        FragmentActivity screen = controller.get();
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
