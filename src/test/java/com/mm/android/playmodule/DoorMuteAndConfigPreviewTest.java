package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.AppHost;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.base.ConfigPreviewActivity;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The mute button of an answered door call (DoorCallingFragment, opened as the door-call push
 * opens it) and the config preview's lifetime (ConfigPreviewFragment, opened from the remote
 * configuration's preview row), over the device SDK stand-in's "nvr1" (127.0.0.1:37777,
 * admin/admin123).
 */
@RunWith(RobolectricTestRunner.class)
public class DoorMuteAndConfigPreviewTest {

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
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

    static PlayWindow playWindow(View root) {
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

    /** Waits for the activity the router starts from its worker thread and starts it. */
    private static ActivityController<? extends Activity> started(Class<?> expected, ActivityController<?> from)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && expected.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
            Thread.sleep(20);
        }
        assertNotNull(started);
        return AppHost.start(started, from);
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

    @Test
    public void muteDuringAnAnsweredDoorCallSilencesTheMicrophoneAndKeepsTheTalk() throws Exception {
        // a door station with one video channel (answered by nvr1)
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
        // the call as the door-call push handler opens it
        String msg = "0::DoorCall::call::" + stored.getId() + "::2::101::2026-12-14 05:00:00::0::0";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                .withBoolean("NoAnswerCall", true).navigation();
        FragmentActivity screen = (FragmentActivity) started(DoorCallingActivity.class, null).get();
        final View root = fragment(screen, DoorCallingFragment.class).getView();
        final PlayWindow window = playWindow(root);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
        root.findViewById(R.id.call_answer_btn).performClick();
        waitFor(() -> root.findViewById(R.id.talk_btn).isSelected());
        View mute = root.findViewById(R.id.mute_btn);
        assertTrue(mute.isEnabled());
        assertFalse(mute.isSelected());

        // mute: the microphone is off (the button shows it), the talk goes on
        mute.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mute.isSelected());
        assertTrue(mute.isEnabled());
        assertTrue(root.findViewById(R.id.talk_btn).isSelected());
        assertFalse(screen.isFinishing());

        // a second tap turns the microphone on again
        mute.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mute.isSelected());
        assertTrue(mute.isEnabled());
    }

    @Test
    public void aClosedConfigPreviewNoLongerListensToLogins() throws Exception {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Yard");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        device = DeviceManager.instance().getAllDevice(0).get(0);
        ChannelManager.instance().insertChannelsByDid(device.getId(), new String[]{"Front", "Back", "Side", "Roof"});
        // the remote configuration of channel 1, as the device settings screen opens it; its
        // fourth row, after video detect, alarm and encode, is the preview
        Intent configIntent = new Intent(RuntimeEnvironment.getApplication(), TeleConfigListActivity.class)
                .putExtra("id", device.getId())
                .putExtra("device", device)
                .putExtra("channelNum", 1)
                .putExtra("ioCount", 4)
                .putExtra("hasFlash", false)
                .putExtra("alarmBoxInCount", 0)
                .putExtra("alarmBoxOutCount", 0)
                .putIntegerArrayListExtra("alarmBoxInArr", new ArrayList<Integer>())
                .putIntegerArrayListExtra("alarmBoxOutArr", new ArrayList<Integer>());
        ActivityController<TeleConfigListActivity> list =
                Robolectric.buildActivity(TeleConfigListActivity.class, configIntent).setup();
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = list.get().findViewById(com.mm.android.direct.toughdogphone.R.id.list);
        rows.performItemClick(null, 3, 3);
        ActivityController<? extends Activity> shown = started(ConfigPreviewActivity.class, list);
        ConfigPreviewFragment<?> preview = fragment((FragmentActivity) shown.get(), ConfigPreviewFragment.class);
        assertNotNull(preview);
        final PlayWindow window = preview.getView().findViewById(R.id.play_window);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
        assertEquals(1, timesListening(preview));

        // closing the preview lets go of the login listener
        shown.pause().stop().destroy();
        assertEquals(0, timesListening(preview));
        list.destroy();
        LoginModule.instance().logOut(device.getId());
    }

    /** How often LoginModule holds the screen among its login-state listeners. */
    private static int timesListening(Object screen) throws Exception {
        // LoginModule offers no call to read its listeners back
        Field field = LoginModule.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        int times = 0;
        for (Object listener : new ArrayList<>((List<?>) field.get(LoginModule.instance()))) {
            if (listener == screen) {
                times++;
            }
        }
        return times;
    }
}
