package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Steps the play tests share: the phone's state, the stand-in devices stored as an add leaves them
 * (the device SDK stand-in answers 127.0.0.1:37777, admin/admin123, as "nvr1"), and the ways the
 * app opens its play screens.
 */
public final class PlayTestSteps {

    private PlayTestSteps() {
    }

    /** Puts the phone on Wi-Fi (on mobile data the play screens ask before they play). */
    public static void connectToWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Mounts the storage card, with 4 GB free, where snapshots, recordings and clips go. */
    public static void mountStorageCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** Lets the door screens load their ring tone and the app use the microphone for talk. */
    public static void allowRingToneAndMicrophone(Application app) {
        AppHost.giveMediaTheirLength();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Runs the main looper until condition holds (15 s at most); clock time passes as real time
     * does, as the screens defer their starts and queries by a delay.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits until the window's selected window plays its stream. */
    public static void waitUntilPlaying(PlayWindow window) throws Exception {
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
    }

    /**
     * Waits until the player reports the selected window playing (status 0), a little after the
     * first frame: the tools and panels act only then.
     */
    public static void waitUntilPlayerReportsPlaying(PlayWindow window) throws Exception {
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex())
                && window.getPlayerComponent().getPlayerStatus(window.getSelectedWindowIndex()) == 0);
    }

    /**
     * Taps view as a user does: scrolled into sight where it sits in a scrolling area, it must show
     * on the laid-out screen with some width and height, and the touch goes to the window at the
     * middle of the part seen (so a view covered there, or one 0 px high, fails the step).
     */
    public static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue("not seen on screen: " + view, view.isShown() && view.getGlobalVisibleRect(seen)
                && seen.width() > 0 && seen.height() > 0);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores nvr1 ("Yard") with four channels, as an add would have left it, and returns it as stored. */
    public static Device storeNvr() {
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
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Front", "Back", "Side", "Roof"});
        return stored;
    }

    /** Stores nvr1 with four channels and returns the id of the channel numbered num (1: "Back"). */
    public static int storeNvrChannel(int num) {
        Device stored = storeNvr();
        return ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), num).getId();
    }

    /** Stores a door station ("Front door", room 101) with one video channel, answered by nvr1; returns it as stored. */
    public static Device storeDoorStation() {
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

    /** Whether the view is laid out with a size and on screen. */
    public static boolean seen(View view) {
        return !seenRect(view).isEmpty();
    }

    /** The part of view seen on screen, empty where it is not seen. */
    public static Rect seenRect(View view) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            shown.setEmpty();
        }
        return shown;
    }

    /** The bitrate label of the window's selected window. */
    public static View bitrateOf(PlayWindow window) {
        return ((View) window.getWindow(window.getSelectedWindowIndex())).findViewById(R.id.bitrate_txt);
    }

    /** The play window under root. */
    public static PlayWindow playWindow(View root) {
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

    /** The screen's fragment of the given type. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        return null;
    }

    /**
     * Waits for the next activity the router starts from its worker thread, which must be the
     * expected one, and starts it over from (null: over nothing).
     */
    public static ActivityController<? extends Activity> startRoutedScreen(Class<?> expected,
            ActivityController<? extends Activity> from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return AppHost.start(started, from);
    }

    /**
     * Waits for the expected activity among those the router starts from its worker thread
     * (others are passed over) and starts it over from (null: over nothing).
     */
    public static ActivityController<? extends Activity> startRoutedScreenAmongOthers(Class<?> expected,
            ActivityController<? extends Activity> from) throws Exception {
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

    /**
     * Starts the app from the launcher with nvr1 ("Yard", four channels) stored and opens live view
     * of its channel num as Home does: a tap on that channel's picture in the device's card. Returns
     * the live view screen once the player reports the channel playing.
     */
    public static ActivityController<? extends Activity> openLiveViewFromHome(int num) throws Exception {
        storeNvr();
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        RecyclerView cards = main.get().findViewById(ResourceIds.Id.rv_devices_list);
        waitFor(() -> cards.getChildCount() > 0);
        RecyclerView channels = cards.getChildAt(0).findViewById(ResourceIds.Id.item_rv_device_channel);
        waitFor(() -> channels.getChildCount() > num);
        tap(channels.getChildAt(num));
        ActivityController<? extends Activity> live = startRoutedScreen(PlayActivity.class, main);
        waitUntilPlayerReportsPlaying(playWindow(live.get().findViewById(R.id.content)));
        return live;
    }

    /**
     * Turns the phone sideways or upright under the screen shown: Android reports the new
     * configuration to the screen, which handles the turn itself.
     */
    public static void turn(ActivityController<? extends Activity> screen, boolean sideways) {
        RuntimeEnvironment.setQualifiers(sideways ? "+land" : "+port");
        screen.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens live view of the channels ids (a PlayActivity of the given play type) as the home
     * screen's channel and door tiles do, through the play provider, and returns the screen started.
     */
    public static ActivityController<? extends Activity> openLiveView(int playType, String channelNames,
            ArrayList<Integer> ids) throws Exception {
        Bundle bundle = new Bundle();
        // with one channel the home screen asks for a single window
        bundle.putBoolean("play_with_single_window", ids.size() <= 1);
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putString("channelNames", channelNames);
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, playType, RuntimeEnvironment.getApplication());
        return startRoutedScreen(PlayActivity.class, null);
    }

    /** Opens live view of one channel (a PlayActivity of the given play type) as the home screen's tile does. */
    public static ActivityController<? extends Activity> openLiveViewOfChannel(int playType, String channelName,
            int channelId) throws Exception {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        return openLiveView(playType, channelName, ids);
    }

    /** A time on a day of December 2026, the month of the stand-in's records. */
    public static Date at(int dayOfMonth, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, dayOfMonth, hour, minute, 0);
        return calendar.getTime();
    }

    /** Playback parameters of one channel for one whole day of December 2026, as live view's playback button passes them. */
    public static Bundle playbackOfDay(int channelId, int dayOfMonth) {
        Bundle params = new Bundle();
        params.putInt("channelId", channelId);
        params.putInt("playbackType", -1);
        params.putSerializable("startTime", at(dayOfMonth, 0, 0));
        params.putSerializable("endTime", new Date(at(dayOfMonth + 1, 0, 0).getTime() - 1000));
        return params;
    }

    /**
     * Opens device playback of nvr1's channel 0 on a day of December 2026 (as live view's playback
     * button does) and, once it plays, taps its date bar, which opens the record list of that day.
     * Returns playback and the record list, both shown.
     */
    public static List<ActivityController<? extends Activity>> openRecordListFromPlayback(int dayOfMonth) throws Exception {
        ActivityController<PlayActivity> playback = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(),
                playbackOfDay(storeNvrChannel(0), dayOfMonth));
        View screen = playback.get().getSupportFragmentManager().findFragmentById(R.id.content).getView();
        waitUntilPlayerReportsPlaying(playWindow(screen));
        // (the date bar ignores a tap within 500 ms of the last one)
        Thread.sleep(600);
        tap(screen.findViewById(R.id.date_view).findViewById(R.id.info_view));
        Intent started = shadowOf(playback.get()).getNextStartedActivity();
        assertEquals(PlayBackRecordInfoActivity.class.getName(), started.getComponent().getClassName());
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        opened.add(playback);
        opened.add(AppHost.start(started, playback));
        return opened;
    }

    /** Opens PlayActivity with a play type and its parameters, shown on screen. */
    public static ActivityController<PlayActivity> openPlayActivity(int playType, Bundle params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_type", playType)
                .putExtra("play_param", params);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup();
    }

    /**
     * Opens the call screen of an incoming call from the door of the given device id, as the
     * door-call push handler opens it while the app is in front. The message: index, alarm type,
     * text, device id, call id, target, call time, 0, 0.
     */
    public static void callFromDoor(int deviceId) {
        String msg = "0::DoorCall::call::" + deviceId + "::2::101::2026-12-14 05:00:00::0::0";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                .withBoolean("NoAnswerCall", true).navigation();
    }

    /**
     * Opens the remote configuration of the device's channel 1, as the device settings screen
     * opens it; its rows: video detect, alarm, encode, preview.
     */
    public static ActivityController<TeleConfigListActivity> openRemoteConfigOfChannel1(Device device) {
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
        return Robolectric.buildActivity(TeleConfigListActivity.class, configIntent).setup();
    }

    /** Taps a row of the remote configuration list; the list ignores taps within 500 ms of the previous one. */
    public static void tapRemoteConfigRow(Activity screen, int position) throws InterruptedException {
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = screen.findViewById(R.id.list);
        rows.performItemClick(null, position, position);
    }

    /** What the stand-in device named name keeps under key (it offers no call to read it back). */
    @SuppressWarnings("unchecked")
    public static Object keptByDevice(String name, String key) throws Exception {
        Field devicesField = INetSDK.class.getDeclaredField("devices");
        devicesField.setAccessible(true);
        List<?> devices = (List<?>) devicesField.get(null);
        // (null: nothing has reached the stand-in yet)
        for (Object device : devices == null ? Collections.emptyList() : devices) {
            Field nameField = device.getClass().getDeclaredField("name");
            nameField.setAccessible(true);
            if (name.equals(nameField.get(device))) {
                Field configsField = device.getClass().getDeclaredField("configs");
                configsField.setAccessible(true);
                Map<String, Object> configs = (Map<String, Object>) configsField.get(device);
                synchronized (configs) {
                    return configs.get(key);
                }
            }
        }
        return null;
    }

    /** The paths of every file under the given folders (null or missing folders hold none). */
    public static Set<String> filesIn(File... dirs) {
        Set<String> files = new TreeSet<>();
        for (File dir : dirs) {
            collect(dir, files);
        }
        return files;
    }

    private static void collect(File dir, Set<String> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child.getPath());
            }
        }
    }

    /**
     * The colour of channel 1 as nvr1 keeps it (read from the stand-in's store: a login of the
     * test's own would contend with the screen's).
     */
    public static AV_CFG_ChannelVideoColor colourOnDevice() throws Exception {
        AV_CFG_ChannelVideoColor colour = new AV_CFG_ChannelVideoColor();
        String json = (String) keptByDevice("nvr1", "json.VideoColor.1");
        assertTrue(INetSDK.ParseData("VideoColor", json.toCharArray(), colour, null));
        return colour;
    }

    /** Sets channel 1's brightness and contrast on the device, over its login. */
    public static void setColourOnDevice(Device device, int brightness, int contrast) {
        AV_CFG_ChannelVideoColor colour = new AV_CFG_ChannelVideoColor();
        colour.stuColor[0].nBrightness = brightness;
        colour.stuColor[0].nContrast = contrast;
        char[] json = new char[64 * 1024];
        assertTrue(INetSDK.PacketData("VideoColor", colour, json, json.length));
        assertTrue(INetSDK.SetNewDevConfig(LoginModule.instance().getLoginHandle(device).handle, "VideoColor", 1, json, json.length, 0, 0, 5000));
    }
}
