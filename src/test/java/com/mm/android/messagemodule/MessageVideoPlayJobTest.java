package com.mm.android.messagemodule;

import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.buss.task.DeviceListTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.display.MessageConstants;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.activity.PushVideoMessageFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.playmodule.base.MediaPlayActivity;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * A message's video opened from the message screens, on the player screen
 * (/playModule/activity/MediaPlayActivity): the cloud record a video message names, played back
 * from the video message list; the record at a linked message's time, and the next message of the
 * list, as the alarm-box screen opens them; and a channel's live view.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageVideoPlayJobTest {
    /**
     * The devices connected to the cloud stand-in; a test binds one that no account holds, the
     * recorder (admin/admin123 in the device SDK stand-in, which the player logs in to) first.
     */
    private static final String[] DEVICES = {"4K01234PAZ00001", "5B01234PAZ00002"};

    private Application app;
    private CloudServer server;
    private String camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // on Wi-Fi the player plays without asking first
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            ProviderFactory.getSaasProvider().updateSummerTime(camera, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aVideoMessageOfTheListPlaysTheCloudRecordItNames() throws Exception {
        String camera = signInAndBindACamera();
        server.leaveVideoMessage(camera, "0", "Porch", 20);

        // the message centre's catalogue opens the video messages through the route
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                .withInt(MessageConstants.logTag, MessageModuleResources.id.video_news_layout).navigation(app);
        FragmentActivity listScreen = (FragmentActivity) AppHost.start(nextStarted(), null).get();
        PushVideoMessageFragment videos = find(listScreen, PushVideoMessageFragment.class);
        assertNotNull(videos);
        ListView list = ((PullToRefreshListView) videos.getView().findViewById(MessageModuleResources.Id.refresh_layout))
                .getRefreshableView();
        CloudServerSetting.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        int row = list.getHeaderViewsCount();
        VideoMessageInfo message = (VideoMessageInfo) list.getAdapter().getItem(row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        Intent open = nextStarted();
        assertEquals(MediaPlayActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity player = (FragmentActivity) AppHost.start(open, null).get();
        CloudPlaybackFragment<?> playback = waitForFragment(player, CloudPlaybackFragment.class);
        RecordInfo record = (RecordInfo) playback.getArguments().getSerializable("record_param");
        assertEquals((long) message.getRecordId(), record.getId());
        assertEquals(camera, record.getDeviceSnCode());
        assertEquals("0", record.getChannelIndex());
        PlayWindow window = playWindow(playback.getView());
        CloudServerSetting.waitUntil(() -> window.getPlayerComponent().isStreamPlayed(0));
    }

    /**
     * The alarm-box screen hands over messages that name no record: each plays the record running
     * at its time, and the next message of its list plays the next.
     */
    @Test
    public void aMessageWithoutRecordIdPlaysTheRecordAtItsTimeAndTheNextOneOfTheList() throws Exception {
        String camera = signInAndBindACamera();
        server.leaveVideoMessage(camera, "0", "Porch", 20);
        Thread.sleep(3000);
        server.leaveVideoMessage(camera, "0", "Porch", 2);
        long now = System.currentTimeMillis();
        ArrayList<UniAlarmMessageInfo> list = new ArrayList<>();
        list.add(linked(camera, 1, now - 10000));
        list.add(linked(camera, 2, now - 1000));
        FragmentActivity player = playFirstOf(list);
        CloudPlaybackFragment<?> first = waitForFragment(player, CloudPlaybackFragment.class);
        RecordInfo firstRecord = (RecordInfo) first.getArguments().getSerializable("record_param");
        assertTrue(firstRecord.getStartTime() <= now - 10000 && now - 10000 <= firstRecord.getEndTime());

        View next = player.findViewById(com.mm.android.playmodule.R.id.media_play_next);
        assertEquals(View.VISIBLE, ((View) next.getParent()).getVisibility());
        next.performClick();
        CloudServerSetting.waitUntil(() -> {
            CloudPlaybackFragment<?> shown = find(player, CloudPlaybackFragment.class);
            return shown != null && shown != first;
        });
        RecordInfo secondRecord = (RecordInfo) find(player, CloudPlaybackFragment.class).getArguments()
                .getSerializable("record_param");
        assertTrue(secondRecord.getId() != firstRecord.getId());
        assertTrue(secondRecord.getStartTime() <= now - 1000 && now - 1000 <= secondRecord.getEndTime());
    }

    /** Next then previous before the cloud answers: the answer for the message left is not taken for the one shown. */
    @Test
    public void nextThenPreviousBeforeTheAnswerPlaysTheShownMessageWithoutANoRecordToast() throws Exception {
        String camera = signInAndBindACamera();
        server.leaveVideoMessage(camera, "0", "Porch", 20);
        long now = System.currentTimeMillis();
        ArrayList<UniAlarmMessageInfo> list = new ArrayList<>();
        list.add(linked(camera, 1, now - 10000));
        // a day ago: the cloud keeps no record around it
        list.add(linked(camera, 2, now - 24 * 3600 * 1000L));
        FragmentActivity player = playFirstOf(list);
        CloudPlaybackFragment<?> first = waitForFragment(player, CloudPlaybackFragment.class);

        player.findViewById(com.mm.android.playmodule.R.id.media_play_next).performClick();
        player.findViewById(com.mm.android.playmodule.R.id.media_play_previous).performClick();
        CloudServerSetting.waitUntil(() -> {
            CloudPlaybackFragment<?> shown = find(player, CloudPlaybackFragment.class);
            return shown != null && shown != first;
        });
        // both answers are in by now
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        String noRecord = app.getString(com.mm.android.playmodule.R.string.play_module_media_play_no_record_here);
        assertFalse(ShadowToast.showedToast(noRecord));
    }

    @Test
    public void aMessageWithNoRecordInTheCloudSaysSoAndPlaysNothing() throws Exception {
        String camera = signInAndBindACamera();
        ArrayList<UniAlarmMessageInfo> list = new ArrayList<>();
        list.add(linked(camera, 1, System.currentTimeMillis()));
        FragmentActivity player = playFirstOf(list);
        String noRecord = app.getString(com.mm.android.playmodule.R.string.play_module_media_play_no_record_here);
        CloudServerSetting.waitUntil(() -> noRecord.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(player, CloudPlaybackFragment.class));
        // one message: nothing to switch to
        assertEquals(View.GONE, player.findViewById(com.mm.android.playmodule.R.id.media_play_switch).getVisibility());
    }

    @Test
    public void aChannelUuidOpensThatChannelsLiveView() throws Exception {
        String camera = signInAndBindACamera();
        Intent open = new Intent(app, MediaPlayActivity.class)
                .putExtra("CHANNEL_UUID", camera + "$0$0")
                .putExtra("IS_VIDEO_ONLINE", true)
                .putExtra("is_message_switch_support", true);
        FragmentActivity player = (FragmentActivity) AppHost.start(open, null).get();
        PreviewFragment<?> live = waitForFragment(player, PreviewFragment.class);
        PlayWindow window = playWindow(live.getView());
        CloudServerSetting.waitUntil(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
    }

    /**
     * An alarm of a recorder's alarm collector (AP): among the AP's alarms, one linked to a channel opens
     * the linked alarms, and the linked channel alarm plays its clip.
     */
    @Test
    public void anApAlarmLinkedToAChannelOpensItsLinkedAlarmsAndPlaysTheClip() throws Exception {
        String recorder = signInAndBindACamera("6C01234PAZ00003");
        // linked to channel 0: the cloud storage records test of the run keeps channel 1's clips to itself
        long alarmId = server.reportApAlarm(recorder, "1", "DoorMagnetism", "0", 20);

        ListView alarms = apAlarms(recorder, alarmId);
        int top = alarms.getHeaderViewsCount();
        assertEquals(alarmId, ((UniAlarmMessageInfo) alarms.getAdapter().getItem(top)).getId());
        Thread.sleep(600);
        alarms.performItemClick(alarms.getAdapter().getView(top, null, alarms), top, 0);

        Intent linkage = nextStarted();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), linkage.getComponent().getClassName());

        // the linked channel alarm is listed there, and a tap plays its clip
        FragmentActivity linked = (FragmentActivity) AppHost.start(linkage, null).get();
        ListView cameras = linked.findViewById(MessageModuleResources.Id.linkage_camera_list);
        CloudServerSetting.waitUntil(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        cameras.performItemClick(cameras.getAdapter().getView(0, null, cameras), 0, 0);
        Intent open = nextStarted();
        assertEquals(MediaPlayActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity player = (FragmentActivity) AppHost.start(open, null).get();
        RecordInfo record = (RecordInfo) waitForFragment(player, CloudPlaybackFragment.class).getArguments()
                .getSerializable("record_param");
        assertEquals(recorder, record.getDeviceSnCode());
        assertEquals("0", record.getChannelIndex());
    }

    @Test
    public void anApsAlarmsAreDeletedOneByOneOrAllFromEditWhichOnlyAnOwnDeviceShows() throws Exception {
        String recorder = signInAndBindACamera("6C01234PAZ00003");
        long alarmId = server.reportApAlarm(recorder, "1", "DoorMagnetism", null, 0);
        ListView alarms = apAlarms(recorder, alarmId);
        int top = alarms.getHeaderViewsCount();
        assertEquals(alarmId, ((UniAlarmMessageInfo) alarms.getAdapter().getItem(top)).getId());
        // its row reads the AP's name, not the name of the recorder's channel with the AP's number
        assertEquals("Hall door", ((TextView) alarms.getAdapter().getView(top, null, alarms)
                .findViewById(MessageModuleResources.Id.channel_name_tv)).getText().toString());

        // a long press on it asks; confirmed, the alarm leaves the list
        alarms.getOnItemLongClickListener().onItemLongClick(alarms, alarms.getAdapter().getView(top, null, alarms), top, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        CloudServerSetting.waitUntil(() -> position(alarms, alarmId) < 0);

        // and the cloud lists it no more: the list opened again shows the AP's next alarm, not it
        long next = server.reportApAlarm(recorder, "1", "DoorMagnetism", null, 0);
        ListView again = apAlarms(recorder, next);
        assertTrue(position(again, alarmId) < 0);

        // the account's own device: Edit, select all, delete empties the list and the cloud keeps none of the day's alarms
        View screen = again.getRootView();
        tap(screen.findViewById(MessageModuleResources.Id.title_right_txt));
        tap(screen.findViewById(MessageModuleResources.Id.left_select_all));
        tap(screen.findViewById(MessageModuleResources.Id.include_menu).findViewById(MessageModuleResources.Id.menu_delete_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        CloudServerSetting.waitUntil(() -> again.getAdapter().getCount() == again.getHeaderViewsCount() + again.getFooterViewsCount());
        assertTrue(ProviderFactory.getSaasProvider().loadApMessages(recorder, "1", "", "", 0, 0, 100, 10000).isEmpty());

        // a device shared with the account (as its device store lists one) shows no Edit
        DeviceDao store = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3));
        DeviceEntity device = store.getDeviceBySN(recorder);
        device.setIsShared(1);
        store.updateDevice(device);
        View shared = apAlarms(recorder, server.reportApAlarm(recorder, "1", "DoorMagnetism", null, 0)).getRootView();
        assertFalse(seen(shared.findViewById(MessageModuleResources.Id.title_right_txt)));
    }

    /** The row of the alarm in the list, or -1. */
    private static int position(ListView alarms, long alarmId) {
        for (int i = alarms.getHeaderViewsCount(); alarms.getAdapter() != null && i < alarms.getAdapter().getCount(); i++) {
            if (((UniAlarmMessageInfo) alarms.getAdapter().getItem(i)).getId() == alarmId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The AP's alarms of today, once the cloud has listed the given one, opened as the Messages tab's row opens them
     * (MessageCenterFragment.goToAlarmMessage); the tab itself asks the cloud for no AP's latest alarm
     * (ChannelProvider.getLatestMessageParams sends channel ids only, and the device store keeps no AP ids).
     */
    private ListView apAlarms(String recorder, long alarmId) throws Exception {
        Intent days = new Intent(app, AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "1")
                .putExtra(AlarmMessageFragment.deviceIdKey, recorder)
                .putExtra("CHANNEL_NAME", "Hall door")
                .putExtra("deviceType", "DoorMagnetism");
        FragmentActivity apAlarms = (FragmentActivity) AppHost.start(days, null).get();
        AlarmMessageFragment today = null;
        for (Fragment fragment : apAlarms.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmMessageFragment && fragment.isResumed()) {
                today = (AlarmMessageFragment) fragment;
            }
        }
        ListView alarms = ((PullToRefreshListView) today.getView().findViewById(MessageModuleResources.Id.refresh_layout))
                .getRefreshableView();
        // the list shows what the phone keeps, then posts its refresh from the cloud 200 ms on: the main
        // looper's clock goes with the wait
        CloudServerSetting.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return position(alarms, alarmId) >= 0;
        });
        return alarms;
    }

    /** A message of the alarm box's linked camera, as the alarm-box screen rebuilds it: no record id. */
    private static UniAlarmMessageInfo linked(String camera, long id, long time) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setDeviceId(camera);
        info.setChildId("0");
        info.setId(id);
        info.setTime(time);
        info.setName("Porch");
        return info;
    }

    /** Opens the player on the list's first message, with switching between the list's messages. */
    private FragmentActivity playFirstOf(ArrayList<UniAlarmMessageInfo> list) throws Exception {
        Intent open = new Intent(app, MediaPlayActivity.class)
                .putExtra("MESSAGE_INFO", list.get(0))
                .putExtra("ALARM_MESSAGE_LIST", list)
                .putExtra("IS_MESSAGE_PLAY_BACK", true)
                .putExtra("is_message_switch_support", true);
        return (FragmentActivity) AppHost.start(open, null).get();
    }

    private Intent nextStarted() throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        CloudServerSetting.waitUntil(() -> started.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        return started.get();
    }

    private static <T extends Fragment> T find(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static <T extends Fragment> T waitForFragment(FragmentActivity screen, Class<T> type) throws Exception {
        CloudServerSetting.waitUntil(() -> find(screen, type) != null && find(screen, type).getView() != null);
        return find(screen, type);
    }

    private static PlayWindow playWindow(View root) {
        if (root instanceof PlayWindow) {
            return (PlayWindow) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                PlayWindow found = playWindow(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in a new account and binds a free camera (of DEVICES if none is named) to it, named "Porch"; its serial. */
    private String signInAndBindACamera(String... serials) throws Exception {
        CloudServerSetting.signInAsNewAccount(server, "videos@example.com");
        String token = ProviderFactory.getAccountProvider().getToken();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        camera = CloudServerSetting.bindFreeDevice("Porch", "admin123", serials.length == 0 ? DEVICES : serials);
        // the device list fills the store the screens read
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, token, listed::set).execute();
        CloudServerSetting.waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
        return camera;
    }
}
