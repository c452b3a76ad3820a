/*
 * Runs two Robolectric scenarios that each start from a device stored in the phone database, drive
 * the app's own screens by clicks, and follow the intents those screens start. Started activities
 * are only recorded, so nextStarted polls for the recorded intent and the test builds the next
 * activity itself with Robolectric.buildActivity. layOut forces a measure and layout pass so
 * RecyclerViews in the test window create child views that can be inspected. setUp opens the
 * database before any device or channel is stored, and tearDown closes the database helper after
 * each test.
 */
package com.mm.android.devicemodule;

import static com.mm.android.playphone.PlayTestSteps.allowRingToneAndMicrophone;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewOfChannel;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.storeDoorStation;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Two device jobs reached only from another part's screen, over the device SDK stand-in: a door
 * station's leave-word messages from the door live view's leave-word button (the stand-in's "nvr1",
 * whose door reports leave-message upload), and a recorder's wireless gateway parts from its card
 * on the home list (the stand-in's "gw1", a recorder with a 433 gateway and two parts).
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveWordGatewayCloudTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // Opened before the tests store devices and channels through DeviceManager and
        // ChannelManager, which read and write this database.
        PhoneDatabase.open(app);
        connectToWifi(app);
        allowRingToneAndMicrophone(app);
    }

    @After
    public void tearDown() {
        // Closes the helper that PhoneDatabase.open set up, so no open database carries over to
        // the next test.
        DBHelper.instance().close();
    }

    /**
     * Polls through waitFor until the activity has recorded a started intent. The assignment sits
     * inside the lambda because getNextStartedActivity consumes the recorded intent, so a second
     * call would not return the same one.
     */
    private static Intent nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Measures and lays out the view at an exact size, for example 1080 by 2400 pixels. A
     * RecyclerView creates only as many children as fit, and getChildCount and getChildAt count
     * only those children.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void theDoorsLeaveWordsAreListedByDayFromItsLiveView() throws Exception {
        Device door = storeDoorStation();
        // The door's channel number 0 gives the channel id that the live view is opened on.
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(door.getId(), 0).getId();
        // the home screen's door tile opens the door's live view
        FragmentActivity live = (FragmentActivity) openLiveViewOfChannel(AppDefine.PlayType.door.ordinal(), "Door", channelId).get();
        assertEquals(PlayActivity.class, live.getClass());
        DoorPreviewFragment<?> preview = fragment(live, DoorPreviewFragment.class);
        assertNotNull(preview);
        // Waits until the preview's play window reports playback, then runs main-looper work
        // delayed by up to one second before the button is checked.
        waitUntilPlaying(playWindow(preview.getView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the door reports that it keeps leave messages: the button stays and opens them
        View leaveWord = preview.getView().findViewById(com.mm.android.playmodule.R.id.leave_word_btn);
        assertEquals(View.VISIBLE, leaveWord.getVisibility());
        leaveWord.performClick();
        // The click only records the intent, so the leave-word screen is built from it on the next
        // line.
        Intent opened = nextStarted(live);
        assertEquals(LeaveWordActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<LeaveWordActivity> words = Robolectric.buildActivity(LeaveWordActivity.class, opened).setup();

        // the door's first page of messages (channel 0): one on the 1st, one on the 2nd, two on
        // the 3rd of December, each day under its date, rows of three filled up
        RecyclerView grid = words.get().findViewById(ResourceIds.Id.rv_list);
        // Waits for the first page of messages to arrive before counting the adapter items.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(9, grid.getAdapter().getItemCount());
        layOut(grid, 1080, 2400);
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<View> messages = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // getChildAdapterPosition maps each laid-out child back to its adapter position,
            // because a child's index need not match its position. View type 1 marks a date
            // header. Other cells count as messages only when item_container is visible, so empty
            // filler cells are skipped.
            if (grid.getAdapter().getItemViewType(grid.getChildAdapterPosition(cell)) == 1) {
                dates.add(((TextView) cell.findViewById(R.id.date)).getText().toString());
            } else if (cell.findViewById(R.id.item_container).getVisibility() == View.VISIBLE) {
                messages.add(cell);
            }
        }
        // A date header shows the year and the month-day on two lines, for example "2026", a line
        // separator, then "12-01".
        String nl = System.lineSeparator();
        assertEquals(3, dates.size());
        assertEquals("2026" + nl + "12-01", dates.get(0));
        assertEquals("2026" + nl + "12-03", dates.get(2));
        assertEquals(4, messages.size());

        // a message opens the file player on it
        messages.get(3).findViewById(R.id.root_view).performClick();
        // The fourth visible message is at index 3, so the player's play_param bundle carries pos
        // 3.
        Intent player = nextStarted(words.get());
        assertEquals(FilePlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getBundleExtra("play_param").getInt("pos"));
    }

    /** A four-channel recorder stored on the phone, answered by the stand-in's gw1. */
    private static Device storedRecorder() {
        Device device = new Device();
        // The device is stored as type 0, and getAllDevice(0).get(0) reads it back with its
        // database id. This relies on it being the only type-0 device stored.
        device.setType(0);
        device.setDeviceName("Garage");
        device.setIp("127.0.0.1");
        device.setPort("37780");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        // One channel row is inserted for each of the four channels, named A to D.
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"A", "B", "C", "D"});
        return stored;
    }

    @Test
    public void aRecordersGatewayPartsAreListedFromItsHomeCard() throws Exception {
        storedRecorder();
        // A bare FragmentActivity hosts HomeFragment on its own. commitNow adds the fragment
        // synchronously, so tab.getView() is already set on the following lines.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment tab = new HomeFragment();
        Bundle args = new Bundle();
        // Both device lists are passed as null in the arguments bundle.
        args.putSerializable("topDevices", null);
        args.putSerializable("originalDevices", null);
        tab.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the recorder is asked for its gateways; its card then shows the USB gateway
        RecyclerView cards = tab.getView().findViewById(ResourceIds.Id.rv_devices_list);
        // Waits until the list holds exactly one card and that card uses view type 7, the layout
        // that carries item_rv_device_part1.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1
                && cards.getAdapter().getItemViewType(0) == 7);
        layOut(cards, 1080, 2400);
        RecyclerView gateways = cards.getChildAt(0).findViewById(R.id.item_rv_device_part1);
        assertEquals(View.VISIBLE, gateways.getVisibility());
        // The inner list is laid out on its own at 1080 by 300 so its gateway child exists and can
        // be counted.
        layOut(gateways, 1080, 300);
        assertEquals(1, gateways.getChildCount());
        // The gateway's label is the gateway_usb string followed by "01".
        assertEquals(app.getString(R.string.gateway_usb) + "01",
                ((TextView) gateways.getChildAt(0).findViewById(R.id.item_tv_channel_name)).getText().toString());

        // the gateway opens its parts: grouped by kind under a count, online or not
        gateways.getChildAt(0).findViewById(R.id.item_channel_img_root).performClick();
        // The click on the gateway image is recorded on the host activity, and GatewayPartActivity
        // is built from that intent.
        Intent opened = nextStarted(host.get());
        assertEquals(GatewayPartActivity.class.getName(), opened.getComponent().getClassName());
        GatewayPartActivity parts = Robolectric.buildActivity(GatewayPartActivity.class, opened).setup().get();
        ListView list = parts.findViewById(R.id.gateway_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Four rows: a door-lock header, the lock, an alarm header and the PIR. Each header's name
        // is the kind's string followed by its count in brackets, for example "(1)".
        assertEquals(4, list.getAdapter().getCount());
        GatewayPartInfo lockHeader = (GatewayPartInfo) list.getAdapter().getItem(0);
        GatewayPartInfo lock = (GatewayPartInfo) list.getAdapter().getItem(1);
        GatewayPartInfo alarmHeader = (GatewayPartInfo) list.getAdapter().getItem(2);
        GatewayPartInfo pir = (GatewayPartInfo) list.getAdapter().getItem(3);
        assertEquals(app.getString(R.string.gateway_part_door_lock) + "(1)", lockHeader.getName());
        assertEquals("Back door", lock.getName());
        assertEquals(app.getString(R.string.gateway_part_alarm) + "(1)", alarmHeader.getName());
        assertEquals("Hall PIR", pir.getName());
        // getOnline is 0 for the lock and 1 for the PIR.
        assertEquals(0, lock.getOnline());
        assertEquals(1, pir.getOnline());
        assertTrue(View.VISIBLE == list.getVisibility());
    }
}
