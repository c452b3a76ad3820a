/*
 * Drives the play module's screens under Robolectric and checks which event "object" names reach
 * the event database for a group. setUp turns the collection switch on, initialises the SDK,
 * clears three groups, opens the phone database, reports a connected Wi-Fi network, grants audio
 * and storage permissions and mounts storage with free space. openDoorLiveView stores a door
 * device and its channel, asks the play provider to start door play, captures the intent that call
 * starts, launches it, and returns the door fragment once its stream plays. The tests then click
 * buttons or open other screens and poll the database with waitFor until the expected object
 * appears. The last test turns the switch off and runs initSdk again before playing, then expects
 * no page event.
 */
package com.mm.android.eventcollectionmodule;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventDbManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The event collection records the page and click marks of a screen: the door station's live view
 * (a stored door station answered by the device SDK stand-in's "nvr1") marks its page and its
 * capture and record buttons; each lands in the event database as an event of the "dm_door" group.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickEventCollectionTest {

    /**
     * The group type under which door events are stored and queried.
     */
    private static final String DOOR = "dm_door";

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        ARouter.init(context);
        // the user-experience switch on, then the start's SDK set-up, which reads it
        ActivityHelper.setEnabled(context, true);
        ProviderFactory.getEventCollectionProvider().initSdk(context);
        // Clears earlier events of these groups, so the contains checks can only be met by events
        // this run stores.
        for (String group : new String[]{DOOR, "dm_home_preview", "dm_home_playback"}) {
            EventDbManager.getInstance().deleteEvents(stored(group));
        }
        PhoneDatabase.open(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Code that checks the active network sees a connected Wi-Fi link rather than no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.giveMediaTheirLength();
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a card with room for snapshots and recordings
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1,048,576 blocks as the total, free and available count for the
        // external storage directory, so free-space checks before a snapshot or a recording pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static List<EventBean> stored(String group) {
        return EventDbManager.getInstance().queryByGroupType(100, group);
    }

    /** The "object" of each stored event of a group, oldest first. */
    private static List<String> storedObjects(String group) {
        List<String> objects = new ArrayList<>();
        for (EventBean bean : stored(group)) {
            // Each stored content must be a JSON object holding an "object" string; if that key is
            // missing, getAsString is called on null and throws, and waitFor passes the exception
            // on.
            JsonObject content = JsonParser.parseString(bean.getContent()).getAsJsonObject();
            objects.add(content.get("object").getAsString());
        }
        return objects;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s of real time. Each round advances the main looper by 50 ms of
        // simulated time so posted and delayed UI work runs, then tests the condition, then sleeps
        // 20 ms so background threads can progress. It throws only after the deadline passes.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * A depth-first search that returns the first PlayWindow in the view tree, or null if there is
     * none.
     */
    private static PlayWindow playWindow(View root) {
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

    /** A stored door station with one video channel, opened as the home screen's door tile opens it. */
    private static DoorPreviewFragment<?> openDoorLiveView() throws Exception {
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
        // Takes the first stored device of type 1, which is the door just added only while no
        // other device of that type is stored.
        Device stored = DeviceManager.instance().getAllDevice(1).get(0);
        // Gives the door one channel named "Door"; channel number 0 is looked up below to get its
        // id for the bundle.
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Door"});
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_single_window", true);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 0).getId());
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putString("channelNames", "Door");
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        Application app = RuntimeEnvironment.getApplication();
        // The start call may post its work, so the loop below keeps idling the main looper for up
        // to 5 s until Robolectric records the started intent.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), app);
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        // The door play type must route to PlayActivity; the intent is then launched as a real
        // activity.
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = AppHost.start(started, null).get();
        // Searches the activity's fragments for the door preview and returns only after its
        // selected window reports the stream as played, so clicks made by callers reach a live
        // stream.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof DoorPreviewFragment) {
                DoorPreviewFragment<?> preview = (DoorPreviewFragment<?>) f;
                final PlayWindow window = playWindow(preview.getView());
                waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
                return preview;
            }
        }
        throw new AssertionError("no door live view");
    }

    @Test
    public void theDoorPageAndAMarkedCaptureClickAreRecorded() throws Exception {
        DoorPreviewFragment<?> preview = openDoorLiveView();
        // The page mark is stored once the live view is open, before any click.
        waitFor(() -> storedObjects(DOOR).contains("dm_door_video"));

        preview.getView().findViewById(R.id.capture_btn).performClick();

        waitFor(() -> storedObjects(DOOR).contains("dm_door_screenshot"));
    }

    @Test
    public void theRecordButtonIsRecordedAsStartThenStopOfARecording() throws Exception {
        DoorPreviewFragment<?> preview = openDoorLiveView();

        // The first tap starts a recording. The isRecording assertion confirms the player really
        // records, so the second tap is a stop and not a second start.
        preview.getView().findViewById(R.id.record_btn).performClick();
        waitFor(() -> storedObjects(DOOR).contains("dm_door_recording"));
        final PlayWindow window = playWindow(preview.getView());
        assertTrue(window.getPlayerComponent().isRecording(window.getSelectedWindowIndex()));
        // the second tap, while recording, is the stop
        preview.getView().findViewById(R.id.record_btn).performClick();
        waitFor(() -> storedObjects(DOOR).contains("dm_door_closeRecording"));
    }

    @Test
    public void liveViewAndPlaybackMarkTheirPages() throws Exception {
        int channel = PlayTestSteps.storeNvrChannel(1);
        PlayTestSteps.openLiveViewOfChannel(AppDefine.PlayType.preview.ordinal(), "Back", channel);
        waitFor(() -> storedObjects("dm_home_preview").contains("dm_home_preview"));

        // Playback opens as a separate PlayActivity launch and marks its own group.
        PlayTestSteps.openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), PlayTestSteps.playbackOfDay(channel, 14));
        waitFor(() -> storedObjects("dm_home_playback").contains("dm_home_playback"));
    }

    @Test
    public void aRunStartedWithTheSwitchOffStoresNothing() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The switch is turned off before initSdk runs again, because the SDK set-up reads the
        // switch.
        ActivityHelper.setEnabled(context, false);
        ProviderFactory.getEventCollectionProvider().initSdk(context);

        FragmentActivity screen = (FragmentActivity) PlayTestSteps.openLiveViewOfChannel(
                AppDefine.PlayType.preview.ordinal(), "Back", PlayTestSteps.storeNvrChannel(1)).get();
        // Waits until the stream plays, so a page mark would already have been requested before
        // the empty check below.
        PlayTestSteps.waitUntilPlaying(PlayTestSteps.playWindow(screen.getWindow().getDecorView()));

        assertTrue(stored("dm_home_preview").isEmpty());
    }
}
