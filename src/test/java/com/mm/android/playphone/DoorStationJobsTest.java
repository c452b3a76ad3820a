package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Door station jobs over the device SDK stand-in: a stored door station (answered by the stand-in's
 * "nvr1", 127.0.0.1:37777, admin/admin123) is opened from the home screen's door tile, and an
 * incoming call is opened the way the door-call push handler opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorStationJobsTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        GlobalCommonProviderData.getInstance().setContext(context);
        GlobalCommonProviderData.getInstance().setCountryInfo("");
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the door screens load their ring tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the phone lets the app use its microphone for talk
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /** Stores a door station with one video channel and returns it. */
    private static Device storedDoor() {
        DoorDevice door = new DoorDevice();
        door.setType(1);
        door.setDeviceName("Front door");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setDeviceType(1);
        door.setChannelCount(1);
        door.setmRoomNo("101");
        door.setSoundOnly(0);
        DeviceManager.instance().addDevice(door);
        Device stored = DeviceManager.instance().getAllDevice(1).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Door"});
        return stored;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits for the activity the router starts from its worker thread and starts it. */
    private static FragmentActivity started(Class<?> expected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity screen = AppHost.start(started, null).get();
        return (FragmentActivity) screen;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        return null;
    }

    /** What the stand-in device named name was last told by ControlDevice of the given type. */
    private static Object toldByControl(String name, int type) throws Exception {
        // the stand-in keeps each control per device; it offers no call to read it back
        Field devicesField = INetSDK.class.getDeclaredField("devices");
        devicesField.setAccessible(true);
        List<?> devices = (List<?>) devicesField.get(null);
        if (devices == null) {
            // nothing has reached the stand-in yet
            return null;
        }
        for (Object device : devices) {
            Field nameField = device.getClass().getDeclaredField("name");
            nameField.setAccessible(true);
            if (name.equals(nameField.get(device))) {
                Field configsField = device.getClass().getDeclaredField("configs");
                configsField.setAccessible(true);
                Map<String, Object> configs = (Map<String, Object>) configsField.get(device);
                synchronized (configs) {
                    return configs.get("control." + type);
                }
            }
        }
        return null;
    }

    @Test
    public void doorLiveViewPlaysAndItsUnlockReachesTheDevice() throws Exception {
        Device door = storedDoor();
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(door.getId(), 0).getId();
        // as the home screen's door tile opens it
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_single_window", true);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putString("channelNames", "Door");
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(),
                RuntimeEnvironment.getApplication());
        FragmentActivity screen = started(PlayActivity.class);
        DoorPreviewFragment<?> preview = fragment(screen, DoorPreviewFragment.class);
        assertNotNull(preview);
        final PlayWindow window = LiveViewJobsTest.playWindow(preview.getView());
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        // unlock asks first; confirming sends the door-open control for the door's channel
        preview.getView().findViewById(R.id.lock_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        waitFor(() -> toldByControl("nvr1", 254) != null);
        assertEquals(0, ((NET_CTRL_ACCESS_OPEN) toldByControl("nvr1", 254)).nChannelID);
    }

    @Test
    public void incomingDoorCallPlaysTheDoorAndHangingUpClosesIt() throws Exception {
        Device door = storedDoor();
        // the message as the door-call push handler builds it: index, alarm type, text, device id,
        // call id, target, call time, 0, 0
        String msg = "0::DoorCall::call::" + door.getId() + "::2::101::2026-12-14 05:00:00::0::0";
        // as the handler opens the call screen while the app is in front
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                .withBoolean("NoAnswerCall", true).navigation();
        FragmentActivity screen = started(DoorCallingActivity.class);
        DoorCallingFragment<?> call = fragment(screen, DoorCallingFragment.class);
        assertNotNull(call);
        View root = call.getView();
        final PlayWindow window = LiveViewJobsTest.playWindow(root);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        // hanging up closes the call screen
        root.findViewById(R.id.call_hungup_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answeringAnIncomingDoorCallStartsTheTalkAndHangingUpEndsIt() throws Exception {
        Device door = storedDoor();
        String msg = "0::DoorCall::call::" + door.getId() + "::2::101::2026-12-14 05:00:00::0::0";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                .withBoolean("NoAnswerCall", true).navigation();
        FragmentActivity screen = started(DoorCallingActivity.class);
        DoorCallingFragment<?> call = fragment(screen, DoorCallingFragment.class);
        final View root = call.getView();
        final PlayWindow window = LiveViewJobsTest.playWindow(root);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.call_container).getVisibility());

        // answering talks with the door: the answered bar replaces the incoming-call bar
        root.findViewById(R.id.call_answer_btn).performClick();
        waitFor(() -> root.findViewById(R.id.talk_btn).isSelected());
        assertEquals(View.GONE, root.findViewById(R.id.call_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.answered_container).getVisibility());
        // the door keeps playing while the talk runs
        assertTrue(window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        // hanging up from the answered bar closes the call screen
        root.findViewById(R.id.talk_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accessControlLiveViewPlaysAndItsOpenDoorReachesTheDevice() throws Exception {
        // an access controller with one video channel (answered by nvr1)
        Device access = new Device();
        access.setType(4);
        access.setDeviceName("Lobby");
        access.setIp("127.0.0.1");
        access.setPort("37777");
        access.setUserName("admin");
        access.setPassWord("admin123");
        access.setDeviceType(1);
        access.setChannelCount(1);
        DeviceManager.instance().addDevice(access);
        Device stored = DeviceManager.instance().getAllDevice(4).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Lobby"});
        // as the home screen's access tile opens it
        Bundle bundle = new Bundle();
        bundle.putInt("gIds", stored.getId());
        bundle.putSerializable("device", stored);
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.access.ordinal(),
                RuntimeEnvironment.getApplication());
        FragmentActivity screen = started(PlayActivity.class);
        AccessPreviewFragment<?> preview = fragment(screen, AccessPreviewFragment.class);
        assertNotNull(preview);
        final PlayWindow window = LiveViewJobsTest.playWindow(preview.getView());
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        // the open-door button sends the access-open control for the first door
        View open = preview.getView().findViewById(R.id.bottom_control_view).findViewById(R.id.lock_btn);
        final Object before = toldByControl("nvr1", 0xfe);
        open.performClick();
        waitFor(() -> toldByControl("nvr1", 0xfe) != before);
        assertEquals(0, ((NET_CTRL_ACCESS_OPEN) toldByControl("nvr1", 0xfe)).nChannelID);
    }

    @Test
    public void anUnansweredDoorCallEndsItselfAfterItsRingTime() throws Exception {
        Device door = storedDoor();
        String msg = "0::DoorCall::call::" + door.getId() + "::2::101::2026-12-14 05:00:00::0::0";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                .withBoolean("NoAnswerCall", true).navigation();
        final FragmentActivity screen = started(DoorCallingActivity.class);
        View root = fragment(screen, DoorCallingFragment.class).getView();
        final PlayWindow window = LiveViewJobsTest.playWindow(root);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
        assertTrue(!screen.isFinishing());

        // the call rings for about 30 seconds, then the screen closes on its own
        for (long end = System.currentTimeMillis() + 45000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
        }
        assertTrue(screen.isFinishing());
    }
}
