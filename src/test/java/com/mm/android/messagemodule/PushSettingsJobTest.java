package com.mm.android.messagemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The push settings of a local device: the event types are built for the device (the stand-in
 * "nvr1" at 127.0.0.1:37777), the chosen channels are registered with it, kept on the phone, and
 * shown again when the settings are opened later.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsJobTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static PushNode row(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PushNode node = (PushNode) list.getAdapter().getItem(i);
            if (type.equals(node.getType())) {
                return node;
            }
        }
        throw new AssertionError("no row " + type);
    }

    private static int position(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((PushNode) list.getAdapter().getItem(i)).getType())) {
                return i;
            }
        }
        throw new AssertionError("no row " + type);
    }

    private static ListView openSettings(Application app, int did) throws Exception {
        Intent open = new Intent(app, PushConfigActivity.class).putExtra("deviceId", did).putExtra("channelNum", -1);
        PushConfigActivity screen = Robolectric.buildActivity(PushConfigActivity.class, open).setup().get();
        final ListView list = screen.findViewById(MessageModuleResources.Id.common_list);
        if (list.getAdapter().getCount() == 0) {
            // not subscribed yet: the switch builds the event types from the device
            // a tap within 0.5 s of the last one (UIUtils keeps its time process-wide) is dropped
            Thread.sleep(600);
            screen.findViewById(MessageModuleResources.Id.push_config_enable_img).performClick();
        }
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void chosenTamperingChannelsAreRegisteredWithTheDeviceKeptAndShownAgain() throws Exception {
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
        for (int i = 0; i < 4; i++) {
            ChannelManager.instance().insertChannel("Ch" + (i + 1), did, i);
        }

        // a phone with Google services: the Application's push set-up picks Firebase there
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setGcmSenderId("1").build());
        ActivityHelper.savePushWay(app, "google");

        ListView list = openSettings(app, did);
        PushConfigActivity screen = (PushConfigActivity) list.getContext();
        // the alarm groups read as words
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(MessageModuleResources.Id.device_item_desc)).getText().toString());
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Network alarms", "Power alarms", "Sensor alarms")));
        // video tampering: its channels are picked from a list
        int tampering = position(list, "VideoBlind");
        list.performItemClick(list.getAdapter().getView(tampering, null, list), tampering, tampering);
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(picker);
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("item_selected_ids", new ArrayList<>(Arrays.asList(0, 2))));

        Thread.sleep(600);
        screen.findViewById(MessageModuleResources.Id.title_right_text).performClick();
        // the screen finishes from its worker thread and posts its toast to the main thread
        waitFor(() -> screen.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(MessageModuleResources.Strings.push_push_success), ShadowToast.getTextOfLatestToast());

        // kept on the phone: the two channels, the push reception uses them
        List<PushItem> kept = PushManager.instance().getPushByType(did, "VideoBlind");
        assertEquals(2, kept.size());
        assertTrue(PushManager.instance().isDeviceSubscribed(did));
        int first = ChannelManager.instance().getChannelByDIDAndNum(did, 0).getId();
        assertNotNull(PushManager.instance().getPushItemByChannelIDAndType(first, "VideoBlind"));

        // opened again, the settings show what was saved
        ListView again = openSettings(app, did);
        List<Boolean> checked = new ArrayList<>();
        for (PushNode channel : row(again, "VideoBlind").getPushItems()) {
            checked.add(channel.isChecked());
        }
        assertEquals(Arrays.asList(true, false, true, false), checked);
    }
}
