/*
 * Tests of a device alarm taken from the push service to the screens that show it. The first test
 * registers a device, a named channel and a VideoMotion push item, then hands a RemoteMessage to
 * ReceivePushMsgService. It checks the stored row and the notification, opens the channel's day
 * list and taps the row, expecting the event viewer intent and the row marked read. The second
 * test opens PushEventsTabActivity with no extras and checks its video tab. waitFor pumps the main
 * looper until a condition holds or 20 s have passed.
 */
package com.mm.android.messagemodule;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.phone.push.PushEventsTabActivity;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An alarm a device pushes through the push service: it is kept in the local message table and
 * notified, listed under its channel and day, and opens the event viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushAlarmJobTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void pushedAlarmIsKeptNotifiedListedUnderItsChannelAndDayAndOpensTheEventViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.setType(0);
        device.setDeviceType(1);
        device.setDeviceName("Front");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(4);
        device.setUid("uid-front");
        assertTrue(DeviceManager.instance().addDevice(device));
        Device front = DeviceManager.instance().getAllDevice(0).get(0);
        ChannelManager.instance().insertChannel("Gate", front.getId(), 0);
        // The channel's database id, which the push item below refers to.
        int gate = ChannelManager.instance().getChannelByDIDAndNum(front.getId(), 0).getId();
        // the phone subscribed to motion on that channel, as the push settings screen keeps it
        PushManager.instance().insertPushItem(new PushItem(gate, front.getId(), "uid-front", "VideoMotion", 0, 500654080));

        // The alarm time is set on the current day, formatted the same way as the day given to the
        // queries below, so both match.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Bundle data = new Bundle();
        // The pushed text carries the device uid in its second field, where the stored messages in
        // the other tests carry a device id.
        data.putString("msg", "Front::uid-front::0::VideoMotion::" + today + " 10:00:00");
        ReceivePushMsgService service = Robolectric.setupService(ReceivePushMsgService.class);
        service.onMessageReceived(new RemoteMessage(data));

        // The row is looked up by uid, channel "0", at most 10 rows, on today's day.
        List<PushMsgHolder> kept = PushMessageDao.getInstance().queryByChannelAndTime("uid-front", "0", null, 10, today);
        assertEquals(1, kept.size());
        assertEquals("VideoMotion", kept.get(0).getmStrAlarmType());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification title must hold the device and channel names joined by "-".
        assertTrue(String.valueOf(Shadows.shadowOf(shown.get(0)).getContentTitle()).contains("Front-Gate"));

        Intent open = new Intent(app, MessageLocalChannelTimeActivity.class)
                .putExtra("uid", "uid-front").putExtra("channelNum", "0").putExtra("CHANNEL_NAME", "Gate");
        MessageLocalChannelTimeActivity list = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, open).setup().get();
        // Several fragments can be attached; only the resumed MessageLocalChannelTimeFragment is
        // taken as the shown day.
        MessageLocalChannelTimeFragment day = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageLocalChannelTimeFragment && fragment.isResumed()) {
                day = (MessageLocalChannelTimeFragment) fragment;
            }
        }
        assertNotNull(day);
        final ListView listView = ((PullToRefreshListView) day.getView().findViewById(MessageModuleResources.Id.refresh_layout)).getRefreshableView();
        // The list counts its pull-to-refresh header, so the wait is for more entries than
        // headers.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > listView.getHeaderViewsCount());
        ListAdapter rows = listView.getAdapter();
        // one row, below the pull-to-refresh header
        int first = listView.getHeaderViewsCount();
        assertEquals(first + 1, rows.getCount());
        assertEquals(kept.get(0).getmParseMsg(), ((PushMsgHolder) rows.getItem(first)).getmParseMsg());

        // a tap within 0.5 s of the last one (UIUtils keeps its time process-wide) is dropped
        Thread.sleep(600);
        // The click uses the position after the headers, the same index the adapter returns the
        // row at.
        listView.performItemClick(rows.getView(first, null, listView), first, rows.getItemId(first));
        final Intent[] viewer = new Intent[1];
        // The started activity is polled from the application because the viewer may be started
        // from a posted task. The one-element array lets the lambda hand the intent out.
        waitFor(() -> (viewer[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.mm.android.phone.push.PushEventsTabActivity", viewer[0].getComponent().getClassName());
        assertEquals(kept.get(0).getmParseMsg(), viewer[0].getStringExtra("msg"));
        // The row must now be stored as read.
        assertTrue(PushMessageDao.getInstance().queryByChannelAndTime("uid-front", "0", null, 10, today).get(0).ismMsgRead());
    }

    @Test
    public void theEventViewerOpenedWithoutAMessageShowsPlaybackWithNoChannelOnItsVideoTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushEventsTabActivity page = Robolectric.buildActivity(PushEventsTabActivity.class,
                new Intent(app, PushEventsTabActivity.class)).setup().get();
        // Runs the tasks setup() posted before the tab is tapped.
        ShadowLooper.idleMainLooper();

        // a tap within 0.5 s of the last one is dropped
        Thread.sleep(600);
        page.findViewById(com.mm.android.direct.toughdogphone.R.id.tag_video).performClick();
        ShadowLooper.idleMainLooper();

        Fragment playback = page.getSupportFragmentManager().findFragmentById(com.mm.android.direct.toughdogphone.R.id.fragment_content);
        assertNotNull(playback);
        // Without a message, the playback fragment gets -1 as its "channelId" argument.
        assertEquals(-1, playback.getArguments().getInt("channelId"));
    }
}
