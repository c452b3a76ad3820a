package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.playbackOfDay;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.buss.task.DeviceListTask;
import com.haibin.calendarview.CalendarView;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;
import com.mm.android.playphone.playback.camera.PlaybackDateActivity;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.usermodule.CloudServerSetting;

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
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Playback's calendar of days with records (PlaybackDateFragment, opened from device playback)
 * and image playback (PlaybackPicureFragment, PlayParentFragment's picture tab) over the device
 * SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and its records in
 * stubs/netsdk/netsdk-devices.properties; a cloud camera's calendar and record list through the cloud.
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

    /**
     * Playback of a cloud-platform Wi-Fi camera (ipc3 of the cloud stand-in, whose card's records the device
     * SDK stand-in holds): the date picker marks its record days and the record list lists the day's
     * files, both asked through the cloud.
     */
    @Test
    public void aCloudCamerasDatePickerAndRecordListShowTheRecordsOnItsCard() throws Exception {
        String camera = "5B01234PAZ00008";
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "card@example.com");
        bindFreeDevice("Porch", "admin123", camera);
        try {
            String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
            AtomicReference<Integer> listed = new AtomicReference<>();
            new DeviceListTask(app, user, ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
            waitFor(() -> listed.get() != null);
            int channelId = ChannelDao.getInstance(app, user).getChannelBySNAndNum(camera, 0).getId() + 1000000;

            // device playback of the camera on 2026-12-05
            controller = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), playbackOfDay(channelId, 5));
            FragmentActivity screen = controller.get();
            PlaybackFragment<?> playback = (PlaybackFragment<?>) screen.getSupportFragmentManager()
                    .findFragmentById(PlayModuleResources.Id.content);
            PlayWindow window = playback.getView().findViewById(PlayModuleResources.Id.play_window);
            waitFor(() -> window.getPlayerComponent().isStreamPlayed(0));

            // the date picker marks the days of December with records on the card
            playback.onInfoClickDate();
            ActivityController<PlaybackDateActivity> picker =
                    Robolectric.buildActivity(PlaybackDateActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
            CalendarView calendar = picker.get().findViewById(PlayModuleResources.Id.calendarView);
            waitFor(() -> !markedDays(calendar).isEmpty());
            assertEquals(new TreeSet<>(java.util.Arrays.asList("20261205", "20261207")), markedDays(calendar));
            picker.pause().stop().destroy();

            // the record list shows the day's two files: each hour's title and the file's length
            playback.onInfoClick();
            ActivityController<PlayBackRecordInfoActivity> records =
                    Robolectric.buildActivity(PlayBackRecordInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
            RecyclerView list = records.get().findViewById(PlayModuleResources.Id.rv_list);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            StringBuilder rows = new StringBuilder();
            texts(list, rows);
            assertEquals("07:00;00:20:00;18:00;00:01:00;", rows.toString());
            records.pause().stop().destroy();
        } finally {
            ProviderFactory.getSaasProvider().updateSummerTime(camera, "retain", 10000);
            ProviderFactory.getAccountProvider().logoutAndClear();
        }
    }

    /** The texts shown under the view, each followed by ";". */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append(';');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Fragment childOf(PlayParentFragment parent) {
        return parent.getChildFragmentManager().findFragmentById(PlayModuleResources.Id.child_content);
    }
}
