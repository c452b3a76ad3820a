/*
 * Tests of the Messages tab, with MessageCenterFragment hosted in a plain FragmentActivity. Each
 * test registers one device with channels 0 and 1 and stores alarms through kept(). The first test
 * checks that the rows are grouped per channel, newest first with a count, that the filter icon is
 * seen with its description, and that a row click opens the channel's days. The second test sends
 * real touch events: a tap on the older row opens its days, and a right-to-left drag on the newest
 * row reveals its delete button.
 */
package com.mm.android.messagemodule;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Messages tab without a cloud account: the alarms devices pushed are summed up a device
 * channel, the newest first, and a row opens that channel's messages by day.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Writes one row already marked as belonging to a device, with the channel given both as text
     * and as a number.
     */
    private static void kept(String uid, String channel, String type, String time) {
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmStrDevName("Front");
        holder.setmStrUID(uid);
        holder.setmStrChnNum(channel);
        holder.setmRealChannelNum(Integer.parseInt(channel));
        holder.setmBelongType(0);
        holder.setmStrAlarmType(type);
        holder.setmStrDateTime(time);
        holder.setmParseMsg("Front::1::" + channel + "::" + type + "::" + time + "::1::0::0::0::false");
        holder.setmIsBelong(true);
        PushMessageDao.getInstance().insert2(holder);
    }

    @Test
    public void messagesTabSumsUpPushedAlarmsPerChannelAndOpensTheChannelsDays() throws Exception {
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
        int did = DeviceManager.instance().getAllDevice(0).get(0).getId();
        ChannelManager.instance().insertChannel("Gate", did, 0);
        ChannelManager.instance().insertChannel("Yard", did, 1);
        // what the push service kept from the device
        kept("uid-front", "0", "VideoMotion", "2026-12-10 09:00:00");
        kept("uid-front", "1", "CrossLineDetection", "2026-12-10 10:00:00");
        kept("uid-front", "0", "VideoMotion", "2026-12-10 11:00:00");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment tab = new MessageCenterFragment();
        // commitNow runs the transaction at once, so the fragment's view exists for the lookups
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        final ListView list = tab.getView().findViewById(MessageModuleResources.id.refresh_layout);
        // Three messages give two rows, because channel 0's two alarms are merged into one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the title's filter says what it does where it is seen (once the window is laid out)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View filter = tab.getView().findViewById(MessageModuleResources.id.title_right_image);
        assertTrue(PlayTestSteps.seen(filter));
        assertEquals(host.getString(R.string.words_message_filter), filter.getContentDescription());
        ListAdapter rows = list.getAdapter();
        PushMsgHolder newest = (PushMsgHolder) rows.getItem(0);
        assertEquals("0", newest.getmStrChnNum());
        // Channel 0's row comes first, its newest alarm being 11:00:00, and carries the count of
        // its two messages.
        assertEquals(2, newest.getmChannelCount());
        assertEquals("1", ((PushMsgHolder) rows.getItem(1)).getmStrChnNum());

        // a tap within 0.5 s of the last one (UIUtils keeps its time process-wide, so also one of the
        // previous test) is taken as a double tap and dropped
        Thread.sleep(600);
        // Position 0 is passed straight to performItemClick because this list has no header views.
        list.performItemClick(rows.getView(0, null, list), 0, rows.getItemId(0));
        Intent days = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(days);
        assertEquals(MessageLocalChannelTimeActivity.class.getName(), days.getComponent().getClassName());
        assertEquals("uid-front", days.getStringExtra("uid"));
        assertEquals("0", days.getStringExtra("channelNum"));
    }

    @Test
    public void aRowTappedOpensItsDaysAndARowSwipedLeftShowsItsDeleteButton() throws Exception {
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
        int did = DeviceManager.instance().getAllDevice(0).get(0).getId();
        ChannelManager.instance().insertChannel("Gate", did, 0);
        ChannelManager.instance().insertChannel("Yard", did, 1);
        kept("uid-front", "0", "VideoMotion", "2026-12-10 09:00:00");
        kept("uid-front", "1", "CrossLineDetection", "2026-12-10 10:00:00");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment tab = new MessageCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = tab.getView().findViewById(MessageModuleResources.id.refresh_layout);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The second wait needs both rows laid out with a height, since the touch coordinates
        // below are taken from their bounds.
        waitFor(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0);

        // a finger's tap on the older row (channel 0) opens its channel's days (not within 0.5 s of
        // an earlier tap)
        Thread.sleep(600);
        View older = list.getChildAt(1);
        // The tap lands at x 20, halfway down the second child, and lifts 50 ms after touching
        // down.
        float y = older.getTop() + older.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 20, y, 0));
        // A full second of looper time lets a click handled after the touch sequence start the
        // activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent days = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(days);
        assertEquals("0", days.getStringExtra("channelNum"));

        // a finger drawn from right to left over the newest row opens its delete button
        View newest = list.getChildAt(0);
        y = newest.getTop() + newest.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        // The drag starts 10 px from the right edge and moves left in 20 px steps, stopping above
        // x 10. It lifts at x 10, crossing nearly the whole row width.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int x = list.getWidth() - 30; x > 10; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // The delete button must be visible right after the finger lifts, with no further looper
        // time.
        assertEquals(View.VISIBLE, newest.findViewById(MessageModuleResources.Id.menu_delete_btn).getVisibility());
    }
}
