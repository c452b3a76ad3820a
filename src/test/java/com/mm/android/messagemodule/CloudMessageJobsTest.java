package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.buss.task.DeviceListTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.display.AlarmMessageHelper;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.phone.push.PushEventsTabActivity;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/**
 * The cloud alarm messages of a signed-in account, from the cloud server stand-in: the latest alarm
 * of a bound camera's channel on the Messages tab, that channel's alarms of the day, and a PIR
 * alarm pushed for the cloud device opening the event viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageJobsTest {
    /**
     * The camera the tests bind and give back (the cloud stand-in lives as long as the JVM): ipc1 of the
     * device SDK stand-in, admin with no password yet; the alarms it raises stay recorded on its card,
     * where no other test counts records.
     */
    private static final String CAMERA = "5B01234PAZ00002";

    private Application app;
    private CloudServer server;
    private String camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    /**
     * The camera is given back (its alarms stay on the server), so that the next test can bind it,
     * and the account signs out: the cloud entries the message centre keeps are dropped, as the
     * main screen does on sign-out.
     */
    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            ProviderFactory.getSaasProvider().updateSummerTime(camera, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
        ProviderFactory.getMessageProvider().clearCloudMessages();
    }

    @Test
    public void messagesTabShowsTheLatestCloudAlarmOfABoundCamerasChannel() throws Exception {
        String camera = signInAndBindACamera();
        server.reportAlarm(camera, "0", "human", "Porch");
        long latest = server.reportAlarm(camera, "0", "videoMotion", "Porch");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment<?> tab = new MessageCenterFragment<>();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // what the main screen asks for once signed in
        ProviderFactory.getMessageProvider().refreshCloudMessages();

        ListView list = tab.getView().findViewById(MessageModuleResources.id.refresh_layout);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getAdapter().getItem(0) instanceof UniChannelLatestMessageInfo
                && ((UniChannelLatestMessageInfo) list.getAdapter().getItem(0)).getId() == latest);
        UniChannelLatestMessageInfo row = (UniChannelLatestMessageInfo) list.getAdapter().getItem(0);
        assertEquals(camera, row.getDeviceId());
        assertEquals("0", row.getChildId());
        assertEquals("videoMotion", row.getAlarmMessageType());

        // the row opens the channel's alarms by day (a tap within 0.5 s of the last one, UIUtils keeps
        // its time process-wide, is taken as a double tap and dropped)
        Thread.sleep(600);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent days = shadowOf(host).getNextStartedActivity();
        assertNotNull(days);
        assertEquals(AlarmMessageActivity.class.getName(), days.getComponent().getClassName());
        assertEquals(camera, days.getStringExtra(AlarmMessageFragment.deviceIdKey));
        assertEquals("0", days.getStringExtra(AlarmMessageFragment.childIdKey));

        // the channel's alarms of the day draw their rows; a tap opens the alarm's event viewer
        ListView alarms = todaysAlarms(Robolectric.buildActivity(AlarmMessageActivity.class, days).setup().get());
        int top = alarms.getHeaderViewsCount();
        waitUntil(() -> alarms.getAdapter() != null && alarms.getAdapter().getCount() > top);
        for (int i = top; i < alarms.getAdapter().getCount(); i++) {
            alarms.getAdapter().getView(i, null, alarms);
        }
        Thread.sleep(600);
        alarms.performItemClick(alarms.getAdapter().getView(top, null, alarms), top, 0);
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> started.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PushEventsTabActivity.class.getName(), started.get().getComponent().getClassName());

        // the alarm's page plays that channel from 10 s before the alarm's time: the record the camera
        // made of the alarm on its own card
        UniAlarmMessageInfo alarm = (UniAlarmMessageInfo) alarms.getAdapter().getItem(top);
        PlayTestSteps.connectToWifi(app);
        PushEventsTabActivity page = Robolectric.buildActivity(PushEventsTabActivity.class, started.get()).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment playback = page.getSupportFragmentManager().findFragmentById(com.mm.android.direct.toughdogphone.R.id.fragment_content);
        assertNotNull(playback);
        Bundle args = playback.getArguments();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        assertEquals(ChannelDao.getInstance(app, user).getChannelListBySN(camera).get(0).toChannel().getId(), args.getInt("channelId"));
        Calendar at = Calendar.getInstance();
        at.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(alarm.getTimeStr()));
        at.add(Calendar.SECOND, -10);
        assertEquals(at.get(Calendar.DATE), args.getInt("day"));
        assertEquals(at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND),
                args.getInt("startHour") * 3600 + args.getInt("startMinute") * 60 + args.getInt("startSecond"));
        PlayWindow window = playback.getView().findViewById(com.mm.android.direct.toughdogphone.R.id.play_window);
        waitUntil(() -> window.getPlayerComponent().isStreamPlayed(0) && window.getPlayerComponent().getPlayerStatus(0) == 0);
        AppHost.writePng(page, new File("target/cloud-alarm-page.png"));
    }

    private static ListView todaysAlarms(AlarmMessageActivity screen) {
        AlarmMessageFragment today = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmMessageFragment && fragment.isResumed()) {
                today = (AlarmMessageFragment) fragment;
            }
        }
        assertNotNull(today);
        return ((PullToRefreshListView) today.getView().findViewById(MessageModuleResources.Id.refresh_layout)).getRefreshableView();
    }

    @Test
    public void aPullOnTheMessagesTabAsksTheCloudAgain() throws Exception {
        String camera = signInAndBindACamera();
        long earlier = server.reportAlarm(camera, "0", "human", "Porch");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment<?> tab = new MessageCenterFragment<>();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(MessageModuleResources.id.refresh_layout);
        // the tab, shown first, asks the cloud once
        waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()
                && ((UniChannelLatestMessageInfo) list.getAdapter().getItem(0)).getId() == earlier);

        // the camera raises an alarm, and the user pulls the list down
        long latest = server.reportAlarm(camera, "0", "videoMotion", "Porch");
        View pulled = tab.getView().findViewById(MessageModuleResources.id.message_module_srl);
        long down = SystemClock.uptimeMillis();
        pulled.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 250; y += 20) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pulled.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 10, 250, 0));
        waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()
                && list.getAdapter().getItem(0) instanceof UniChannelLatestMessageInfo
                && ((UniChannelLatestMessageInfo) list.getAdapter().getItem(0)).getId() == latest);
        assertEquals(camera, ((UniChannelLatestMessageInfo) list.getAdapter().getItem(0)).getDeviceId());
    }

    @Test
    public void aChannelsAlarmsOfTodayAreListedNewestFirst() throws Exception {
        // alarms the camera raised before stay on the server and follow these two
        String camera = signInAndBindACamera();
        long first = server.reportAlarm(camera, "0", "human", "Porch");
        long second = server.reportAlarm(camera, "0", "videoMotion", "Porch");

        Intent open = new Intent(app, AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.deviceIdKey, camera)
                .putExtra(AlarmMessageFragment.childIdKey, "0")
                .putExtra("CHANNEL_NAME", "Porch");
        ListView list = todaysAlarms(Robolectric.buildActivity(AlarmMessageActivity.class, open).setup().get());
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
        ListAdapter rows = list.getAdapter();
        int top = list.getHeaderViewsCount();
        assertEquals(second, ((UniAlarmMessageInfo) rows.getItem(top)).getId());
        assertEquals(first, ((UniAlarmMessageInfo) rows.getItem(top + 1)).getId());
    }

    /** A PIR alarm of the cloud device id (offset by 1000000), as the main screen hands it to the message tab. */
    private static MessageCenterFragment<?> handPirPushToMessageTab(int id) {
        Bundle push = new Bundle();
        push.putInt("source", 8);
        push.putString("msg", "Porch::alarmPIR::0::" + (id + 1000000) + "::0::0::2026-12-10 10:00:00::0::true");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment<?> tab = new MessageCenterFragment<>();
        tab.setArguments(push);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void aDoorbellPirPushOpensTheEventViewerOfItsCloudDevice() throws Exception {
        String camera = signInAndBindACamera();
        int id = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(camera).getId();
        handPirPushToMessageTab(id);

        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> started.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        Intent viewer = started.get();
        assertEquals("com.mm.android.phone.push.PushEventsTabActivity", viewer.getComponent().getClassName());
        assertEquals("Porch::" + (id + 1000000) + "::0::alarmPIR::2026-12-10 10:00:00", viewer.getStringExtra("msg"));
    }

    @Test
    public void aPirPushOfACloudDeviceNoLongerStoredOpensNothing() throws Exception {
        String camera = signInAndBindACamera();
        DeviceDao devices = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3));
        int id = devices.getDeviceBySN(camera).getId();
        // the push names a device the phone's store no longer holds
        devices.deleteById(id);
        MessageCenterFragment<?> tab = handPirPushToMessageTab(id);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(tab.isAdded());
    }

    @Test
    public void anAccessoryAlarmShowsTheLockCoverOnlyForALockModel() {
        int plain = MessageModuleResources.Drawable2.message_module_common_defaultcover_small;
        // an accessory whose model is not known, and K1, one of the lock models
        assertEquals(plain, AlarmMessageHelper.getCoverResId("doorOpen", null));
        assertEquals(plain, AlarmMessageHelper.getCoverResId("doorOpen", ""));
        assertEquals(MessageModuleResources.Drawable2.message_module_message_cover_lock,
                AlarmMessageHelper.getCoverResId("doorOpen", "K1"));
    }

    /** Signs in a new account and binds a free camera to it, named "Porch"; its serial. */
    private String signInAndBindACamera() throws Exception {
        CloudServerSetting.signInAsNewAccount(server, "messages@example.com");
        String token = ProviderFactory.getAccountProvider().getToken();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        camera = CloudServerSetting.bindFreeDevice("Porch", "", CAMERA);
        // the device list fills the store the message screens read
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, token, listed::set).execute();
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
        return camera;
    }

    /** Runs the main looper, its clock going with real time (the lists post their refresh 200 ms on), until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
