/*
 * setUp stores a door station in the local DeviceManager and a DoorDetail row for it. open() logs
 * in to the door, reads its pusher caps, releases the login, and starts PushDoorConfigActivity
 * with the door id and those caps. The test turns push on, picks 22:30 to 06:00, saves, and waits
 * for the screen to finish. It then checks that the stored door is subscribed and that a second
 * screen shows the same state and period.
 */
package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.messagemodule.phone.PushDoorConfigActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mm.bean.DoorDetail;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DoorDetailManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.buss.commonmodule.push.MobilePushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A door station's push schedule (the screen the device settings open through
 * PushConfigProvider.getServiceClass): an overnight period is picked, the push is registered with
 * the device (the stand-in at 127.0.0.1:37777, which reports schedule support), and the screen
 * opened again shows the subscription and the period.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPushScheduleJobTest {

    private Application app;
    /**
     * The id the store gave the door in setUp, used to look the door up and as the screen's
     * "deviceId" extra.
     */
    private int doorId;

    /**
     * Polls for up to 20 s, running the main looper each round, so posted work such as a finishing
     * screen can proceed.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            // The deadline is checked before each wait, so a condition that never holds fails with
            // "timed out" instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a phone with Google services: the Application's push set-up picks Firebase there
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setGcmSenderId("1").build());
        // The push way is saved as "google" to go with the Firebase set-up above.
        ActivityHelper.savePushWay(app, "google");
        DoorDevice door = new DoorDevice();
        door.setType(1);
        door.setDeviceType(1);
        door.setDeviceName("Gate station");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setChannelCount(1);
        door.setUid("uid-gate");
        // addDevice must report success, or the id read next would belong to no door.
        assertTrue(DeviceManager.instance().addDevice(door));
        // Reads the id back from the first device listed for type 1, the type just set.
        doorId = DeviceManager.instance().getAllDevice(1).get(0).getId();
        // A detail row keyed by the door's id; the first assertions expect the screen to start
        // with push off and the 00:00-23:59 period.
        DoorDetailManager.instance().addDetail(new DoorDetail(doorId, 0, 0, "", ""));
    }

    @Test
    public void anOvernightScheduleIsRegisteredWithTheDoorKeptAndShownAgain() throws Exception {
        PushDoorConfigActivity<?> screen = open();
        View enable = screen.findViewById(MessageModuleResources.Id.push_config_enable_img);
        View section = screen.findViewById(MessageModuleResources.Id.time_section_layout);
        assertFalse(enable.isSelected());
        // While push is off the period section stays hidden, though its value already shows the
        // default.
        assertEquals(View.GONE, section.getVisibility());
        assertEquals("00:00-23:59", text(screen, MessageModuleResources.Id.time_section_value));

        enable.performClick();
        // Turning push on shows the section at once, with no looper run needed.
        assertEquals(View.VISIBLE, section.getVisibility());
        section.performClick();
        // The picker opens as a dialog fragment; idling lets it be added before it is looked up by
        // tag.
        ShadowLooper.idleMainLooper();
        PeriodSelectDialog picker = (PeriodSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("MessagePushTimeSelectDialog");
        assertNotNull(picker);
        View dialog = picker.getView();
        ((NumberPicker) dialog.findViewById(R.id.period_begin_hour)).setValue(22);
        ((NumberPicker) dialog.findViewById(R.id.period_begin_minute)).setValue(30);
        ((NumberPicker) dialog.findViewById(R.id.period_end_hour)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.period_end_minute)).setValue(0);
        dialog.findViewById(R.id.period_select_confirm).performClick();
        String nextDay = app.getString(MessageModuleResources.Strings.next_day);
        // An end before the start is shown with the next-day text in front of it: 22:30 to 06:00
        // becomes "22:30-" followed by that text and "06:00".
        assertEquals("22:30-" + nextDay + "06:00", text(screen, MessageModuleResources.Id.time_section_value));

        // Saving registers the push with the door; the screen finishes when that succeeds, so the
        // test waits for isFinishing.
        screen.findViewById(MessageModuleResources.Id.title_right_text).performClick();
        waitFor(screen::isFinishing);
        assertEquals(app.getString(MessageModuleResources.Strings.push_push_success), ShadowToast.getTextOfLatestToast());
        // The stored door must now have a subscribe value of 1.
        assertEquals(1, ((DoorDevice) DeviceManager.instance().getDeviceByID(doorId)).getSubscribe());

        // A new screen opened with freshly read caps must show the saved state, not state left
        // over from the first screen.
        PushDoorConfigActivity<?> again = open();
        assertTrue(again.findViewById(MessageModuleResources.Id.push_config_enable_img).isSelected());
        assertEquals(View.VISIBLE, again.findViewById(MessageModuleResources.Id.time_section_layout).getVisibility());
        assertEquals("22:30-" + nextDay + "06:00", text(again, MessageModuleResources.Id.time_section_value));
    }

    /** The screen as the device settings open it: the pusher caps read from the door just before. */
    private PushDoorConfigActivity<?> open() {
        LoginHandle login = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(doorId));
        // A handle of 0 would mean the login to the door failed.
        assertTrue(login.handle != 0);
        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = MobilePushManager.getInstance().queryPusherCaps(login.handle);
        // The login is released by the door's id before the screen opens.
        LoginManager.instance().release(String.valueOf(doorId));
        // The door must report schedule support, since the test depends on the period section.
        assertTrue(caps.bPushEventSchedule);
        // The caps travel as the "RPCCaps" extra, next to the door's id.
        Intent intent = new Intent(app, PushDoorConfigActivity.class).putExtra("deviceId", doorId).putExtra("RPCCaps", caps);
        return Robolectric.buildActivity(PushDoorConfigActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        // Reads a TextView's current text as a String for the assertions above.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
