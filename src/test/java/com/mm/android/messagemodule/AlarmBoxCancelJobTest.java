/*
 * Checks cancelling a pushed alarm of an alarm box from the Messages tab. cancelFromTheMessagesTab
 * stores the box with the given password, feeds an alarm message naming its uid to the push
 * service, hosts the message center fragment, waits for the cancel button, taps it, checks that
 * the popup lists only the stored box and picks it. Each test then waits for the toast of its
 * outcome: success with the box's password, failure with a wrong one. waitFor drives the main
 * looper while background work runs.
 */
package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * An alarm box's pushed alarm on the Messages tab: the tab offers to cancel the alarm, lists the
 * alarm box, and the cancel is sent to the box (the device stand-in at 127.0.0.1:37777); a box that
 * refuses the login reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxCancelJobTest {

    /**
     * Tests the condition before each round and asserts on a 40 s deadline, so a condition already
     * true returns at once. Between checks it idles the main looper and sleeps 10 ms.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 40000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aPushedAlarmBoxAlarmIsCancelledOnTheBox() throws Exception {
        cancelFromTheMessagesTab("admin123");
        // The cancel result arrives asynchronously, so the test waits until the latest toast shows
        // the success string.
        waitFor(() -> app().getString(MessageModuleResources.Strings.alarmbox_message_cancel_alarm_success)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBoxThatRefusesTheLoginReportsTheCancelFailed() throws Exception {
        // the password kept on the phone is not the box's
        cancelFromTheMessagesTab("wrong-password");
        waitFor(() -> app().getString(MessageModuleResources.Strings.alarmbox_message_cancel_alarm_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    private void cancelFromTheMessagesTab(String password) throws Exception {
        Device box = new Device();
        box.setType(2);
        box.setDeviceType(1);
        box.setDeviceName("Box");
        box.setIp("127.0.0.1");
        box.setPort("37777");
        box.setUserName("admin");
        box.setPassWord(password);
        box.setChannelCount(1);
        // The uid is what links the pushed message and the popup list to this device.
        box.setUid("uid-box");
        // alarms of the box are received
        box.setAlarm(true);
        // addDevice returns false if the box was not stored, which would leave the message with no
        // box to match.
        assertTrue(DeviceManager.instance().addDevice(box));

        // the box pushes a local alarm of its input 1
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Bundle data = new Bundle();
        // The "::"-separated message carries the box's name and the same uid as the stored device,
        // then the time formatted as yyyy-MM-dd HH:mm:ss in Locale.US.
        data.putString("msg", "Box::uid-box::0::AlarmLocal::" + now);
        // The service is set up by Robolectric and handed the message directly, as a delivered
        // push would be.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment<?> tab = new MessageCenterFragment<>();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View cancel = tab.getView().findViewById(MessageModuleResources.id.alarm_cancle);
        // The cancel button becomes visible only after the pushed alarm has been handled, so the
        // test waits for it.
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);

        // taps within 500 ms of the last one (process-wide, UIUtils.isFastDoubleClick) are ignored
        Thread.sleep(600);
        cancel.performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView boxes = popup.getContentView().findViewById(MessageModuleResources.id.alarmcancel_list);
        // Idling lets the popup's list adapter fill before its count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, boxes.getAdapter().getCount());
        assertEquals("uid-box", ((Device) boxes.getAdapter().getItem(0)).getUid());
        // Selecting the one listed box sends the cancel; the caller checks the result through the
        // toast.
        boxes.performItemClick(boxes.getAdapter().getView(0, null, boxes), 0, 0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
