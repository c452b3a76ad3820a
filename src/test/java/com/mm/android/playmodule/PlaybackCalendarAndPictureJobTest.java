package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.openRecordListFromPlayback;
import static com.mm.android.playphone.PlayTestSteps.playbackOfDay;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;
import com.mm.android.playphone.playback.camera.PlaybackDateActivity;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Playback's calendar of days with records (PlaybackDateFragment, opened from the record list's
 * date bar)
 * and image playback (PlaybackPicureFragment, PlayParentFragment's picture tab) over the device
 * SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123) and its records in
 * stubs/netsdk/netsdk-devices.properties; a cloud camera's calendar and record list through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCalendarAndPictureJobTest {
    private ActivityController<PlayActivity> controller;
    private List<ActivityController<? extends Activity>> opened = new ArrayList<>();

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
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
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

    /** Taps view at (x, y) of its own, as a finger does there. */
    private static void tapAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCalendarOfTheRecordListMarksTheDaysWithRecordsAndListsTheDayPicked() throws Exception {
        // the record list of channel 0 on 2026-12-02, opened from playback's date bar
        opened = openRecordListFromPlayback(2);
        Activity records = opened.get(1).get();
        RecyclerView rows = records.findViewById(PlayModuleResources.Id.rv_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        // its date bar opens the calendar of the day and channel listed
        Thread.sleep(600);
        tap(records.findViewById(R.id.date_view).findViewById(R.id.info_view));
        ShadowActivity.IntentForResult asked = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(PlaybackDateActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<? extends Activity> picker = AppHost.start(asked.intent, opened.get(1));
        opened.add(picker);
        final CalendarView calendar = picker.get().findViewById(PlayModuleResources.Id.calendarView);

        // channel 0 holds records on December 1, 2 and 3 (channel 1's picture of the 2nd counts not)
        waitFor(() -> !markedDays(calendar).isEmpty());
        assertEquals(new TreeSet<>(java.util.Arrays.asList("20261201", "20261202", "20261203")), markedDays(calendar));

        // a month without records: the marks go; back in December they come again
        calendar.b();
        waitFor(() -> markedDays(calendar).isEmpty());
        calendar.c();
        waitFor(() -> markedDays(calendar).size() == 3);

        // December 3 (the fifth day of the first row, which opens on November 29) and OK: the
        // list shows that day's four files under their two hours
        View month = calendar.getChildAt(0);
        tapAt(month, 4.5f * month.getWidth() / 7, month.getHeight() / 12f);
        tap(picker.get().findViewById(R.id.ok_btn));
        assertTrue(picker.get().isFinishing());
        shadowOf(records).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        waitFor(() -> rows.getAdapter().getItemCount() == 8);
        assertEquals("2026-12-03", ((TextView) records.findViewById(R.id.date_txt)).getText().toString());
    }

    @Test
    public void thePictureTabPlaysTheChannelsPicturesOfTheDay() throws Exception {
        // playback of channel 1 on 2026-12-02, which holds one picture at 11:00:00
        controller = openPlayActivity(AppDefine.PlayType.playback.ordinal(), playbackOfDay(storeNvrChannel(1), 2));
        FragmentActivity screen = controller.get();
        PlayParentFragment parent = (PlayParentFragment) screen.getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        assertTrue(childOf(parent) instanceof PlaybackFragment);

        tap(parent.getView().findViewById(PlayModuleResources.Id.pic_pb_tab));
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment pictures = childOf(parent);
        assertTrue(String.valueOf(pictures), pictures instanceof PlaybackPicureFragment);

        // once connected, the window is titled with the device and channel played
        final TextView text = pictures.getView().findViewById(R.id.smartpic_text);
        waitFor(() -> "Yard-Back".contentEquals(text.getText()));
    }

    @Test
    public void thePictureTabsSeekBarMarksTheDaysOnlyPicture() throws Exception {
        // playback of channel 1 on 2026-12-02, whose one picture is at 11:00:00
        controller = openPlayActivity(AppDefine.PlayType.playback.ordinal(), playbackOfDay(storeNvrChannel(1), 2));
        PlayParentFragment parent = (PlayParentFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(PlayModuleResources.Id.content);
        tap(parent.getView().findViewById(PlayModuleResources.Id.pic_pb_tab));
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment pictures = childOf(parent);
        final TextView text = pictures.getView().findViewById(R.id.smartpic_text);
        waitFor(() -> "Yard-Back".contentEquals(text.getText()));

        // the seek bar marks that one picture as a range
        final DVRSeekBar seekBar = pictures.getView().findViewById(R.id.playBackSeekBar);
        waitFor(() -> seekBar.getClipRects() != null && seekBar.getClipRects().size() == 1);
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

            // the date bar opens the record list, which shows the day's two files: each hour's title and the file's length
            Thread.sleep(600);
            tap(playback.getView().findViewById(R.id.date_view).findViewById(R.id.info_view));
            ActivityController<? extends Activity> records = AppHost.start(shadowOf(screen).getNextStartedActivity(), controller);
            opened.add(records);
            RecyclerView list = records.get().findViewById(PlayModuleResources.Id.rv_list);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            StringBuilder rows = new StringBuilder();
            texts(list, rows);
            assertEquals("07:00;00:20:00;18:00;00:01:00;", rows.toString());

            // the list's date bar opens the calendar, which marks the days of December with records on the card
            Thread.sleep(600);
            tap(records.get().findViewById(R.id.date_view).findViewById(R.id.info_view));
            ActivityController<? extends Activity> picker =
                    AppHost.start(shadowOf(records.get()).getNextStartedActivityForResult().intent, records);
            opened.add(picker);
            CalendarView calendar = picker.get().findViewById(PlayModuleResources.Id.calendarView);
            waitFor(() -> !markedDays(calendar).isEmpty());
            assertEquals(new TreeSet<>(java.util.Arrays.asList("20261205", "20261207")), markedDays(calendar));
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
