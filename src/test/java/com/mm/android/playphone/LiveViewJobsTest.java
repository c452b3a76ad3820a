package com.mm.android.playphone;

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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_LENS_FOCUS_CMD;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Live view of a stored local device (the device SDK stand-in answers for "nvr1", 127.0.0.1:37777,
 * admin/admin123), opened the way the home screen opens a channel: through the play provider,
 * which starts PlayActivity with PreviewFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        GlobalCommonProviderData.getInstance().setContext(context);
        GlobalCommonProviderData.getInstance().setCountryInfo("");
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        // the phone is on Wi-Fi (on mobile data the screen asks before it plays)
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 GB free on the card
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /** Stores nvr1 with four channels and returns the id of channel 1 ("Back"). */
    private static int storedChannel() {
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
        return ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 1).getId();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            // clock time passes as real time does: the screen defers its start by a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Opens one channel as the home screen's channel tile does, and returns the play screen. */
    private static FragmentActivity openChannel(int channelId) throws Exception {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        return open(ids);
    }

    private static FragmentActivity open(ArrayList<Integer> ids) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // with one channel the home screen asks for a single window
        bundle.putBoolean("play_with_single_window", ids.size() <= 1);
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putString("channelNames", "Back");
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), app);
        // the router hands the intent over from its worker thread
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = AppHost.start(started, null).get();
        return (FragmentActivity) screen;
    }

    private static PreviewFragment<?> preview(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) {
                return (PreviewFragment<?>) f;
            }
        }
        return null;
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

    @Test
    public void openedChannelPlaysInTheWindow() throws Exception {
        int channelId = storedChannel();
        FragmentActivity screen = openChannel(channelId);
        final PreviewFragment<?> fragment = preview(screen);
        assertNotNull(fragment);
        final PlayWindow window = playWindow(fragment.getView());
        assertNotNull(window);

        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
        assertEquals(1, window.getSplitNumber());
    }

    /** Every file under the app's own storage, where snapshots and recordings go. */
    private static Set<String> storedFiles() {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> files = new TreeSet<>();
        collect(app.getExternalFilesDir(null), files);
        collect(app.getFilesDir(), files);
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

    private static Set<String> newFiles(Set<String> before) {
        Set<String> now = storedFiles();
        now.removeAll(before);
        return now;
    }

    @Test
    public void snapshotAndRecordingOfThePlayingChannelWriteFiles() throws Exception {
        FragmentActivity screen = openChannel(storedChannel());
        View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        final Set<String> before = storedFiles();
        root.findViewById(R.id.home_menu_capture).performClick();
        waitFor(() -> !newFiles(before).isEmpty());
        Set<String> snapshots = newFiles(before);
        assertTrue(snapshots.iterator().next().endsWith(".jpg"));

        final Set<String> beforeRecord = storedFiles();
        root.findViewById(R.id.home_menu_record).performClick();
        assertTrue(window.getPlayerComponent().isRecording(window.getSelectedWindowIndex()));
        // recordings shorter than a second are not stopped
        Thread.sleep(1100);
        root.findViewById(R.id.home_menu_record).performClick();
        waitFor(() -> !window.getPlayerComponent().isRecording(window.getSelectedWindowIndex()));
        Set<String> recordings = newFiles(beforeRecord);
        assertFalse(recordings.isEmpty());
    }

    @Test
    public void fourChannelsShareOnePageOfTheFourWaySplit() throws Exception {
        storedChannel();
        int deviceId = DeviceManager.instance().getAllDevice(0).get(0).getId();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int num = 0; num < 4; num++) {
            ids.add(ChannelManager.instance().getChannelByDIDAndNum(deviceId, num).getId());
        }
        FragmentActivity screen = open(ids);
        final PlayWindow window = playWindow(preview(screen).getView());
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(3)));

        assertEquals(4, window.getSplitNumber());
        assertEquals(1, window.getPageCount());
        for (int position = 0; position < 4; position++) {
            assertTrue(window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }
    }

    /** A left swipe over the play window, as a finger makes it. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.8f;
        float to = view.getWidth() * 0.2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void eightChannelsFillTwoPagesAndASwipePlaysTheNextPage() throws Exception {
        // two recorders of four channels each (both answered by nvr1)
        for (String name : new String[]{"Yard", "Gate"}) {
            Device device = new Device();
            device.setType(0);
            device.setDeviceName(name);
            device.setIp("127.0.0.1");
            device.setPort("37777");
            device.setUserName("admin");
            device.setPassWord("admin123");
            device.setDeviceType(1);
            device.setChannelCount(4);
            DeviceManager.instance().addDevice(device);
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            ChannelManager.instance().insertChannelsByDid(device.getId(), new String[]{"Front", "Back", "Side", "Roof"});
            for (int num = 0; num < 4; num++) {
                ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), num).getId());
            }
        }
        FragmentActivity screen = open(ids);
        final PlayWindow window = playWindow(preview(screen).getView());
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(3)));

        // four windows a page: the first page plays, the second waits
        assertEquals(2, window.getPageCount());
        assertEquals(0, window.getCurrentPage());
        for (int position = 0; position < 8; position++) {
            assertEquals(position < 4, window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }

        // a swipe to the left turns to the second page: its channels play, the first page's stop
        swipeLeft(window);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(7)));
        assertEquals(1, window.getCurrentPage());
        for (int position = 0; position < 8; position++) {
            assertEquals(position >= 4, window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }
    }

    @Test
    public void talkButtonStartsATalkWithThePlayingChannel() throws Exception {
        // the phone lets the app use its microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity screen = openChannel(storedChannel());
        View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        // the talk opens over the talk SDK and the screen says so; the channel keeps playing
        root.findViewById(R.id.menu_talk).performClick();
        final Set<String> opened = new TreeSet<>();
        opened.add(screen.getString(R.string.channel_talk_open));
        opened.add(screen.getString(R.string.device_talk_open));
        waitFor(() -> opened.contains(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
    }

    /** What the stand-in device named name keeps under key (it offers no call to read it back). */
    @SuppressWarnings("unchecked")
    static Object keptByDevice(String name, String key) throws Exception {
        Field devicesField = INetSDK.class.getDeclaredField("devices");
        devicesField.setAccessible(true);
        List<?> devices = (List<?>) devicesField.get(null);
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

    /** The view of id shown in a popup window of the screen. */
    private static View inPopup(Activity screen, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        for (View shown : windows.getViews()) {
            View found = shown.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ptzPanelZoomsTheLensOfThePlayingChannel() throws Exception {
        FragmentActivity screen = openChannel(storedChannel());
        final View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        // PTZ acts only once the player reports playing (status 0), a little after the first frame
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex())
                && window.getPlayerComponent().getPlayerStatus(window.getSelectedWindowIndex()) == 0);

        // the PTZ button of the bottom bar opens the PTZ panel once the device grants PTZ
        root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_cloud).performClick();
        waitFor(() -> inPopup(screen, R.id.zoom_img) != null);
        // its zoom opens the plus/minus control over the window; holding plus zooms channel 1's lens in
        inPopup(screen, R.id.zoom_img).performClick();
        waitFor(() -> root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus) != null);
        View plus = root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus);
        final Object before = keptByDevice("nvr1", "lens.1");
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> keptByDevice("nvr1", "lens.1") != before);
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(((NET_LENS_FOCUS_CMD) keptByDevice("nvr1", "lens.1")).nZoom > 0);
    }
}
