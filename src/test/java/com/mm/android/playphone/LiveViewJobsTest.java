/*
 * Robolectric tests that drive live view end to end: each test stores recorders and channels in
 * the phone database, opens the play screen through PlayTestSteps, finds the PreviewFragment and
 * its PlayWindow, and then taps, swipes or presses views. Results are polled with waitFor until
 * the player component, the latest toast, the files under app storage or the state the device
 * keeps report what the test expects. Before each test, setUp opens the database and readies
 * network and storage card; after it, tearDown closes the DBHelper instance. Private helpers walk
 * view trees for tool bar texts, list stored files, build eight channels, synthesize a swipe and
 * search popup windows.
 */
package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.bitrateOf;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.filesIn;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openLiveView;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewFromHome;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewOfChannel;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.seenRect;
import static com.mm.android.playphone.PlayTestSteps.storeNvr;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.turn;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlayerReportsPlaying;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_LENS_FOCUS_CMD;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Live view of a stored local device (the device SDK stand-in answers for "nvr1", 127.0.0.1:37777,
 * admin/admin123), opened the way the home screen opens a channel: through the play provider,
 * which starts PlayActivity with PreviewFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so database, network and card are ready before any device is
        // stored or any screen opened.
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        mountStorageCard();
    }

    @After
    public void tearDown() {
        // Runs after each test, also after a failing one, as JUnit's @After does.
        DBHelper.instance().close();
    }

    /** Opens one channel as the home screen's channel tile does, and returns the play screen. */
    private static FragmentActivity openChannel(int channelId) throws Exception {
        // get() takes the activity out of the returned controller; it is cast to FragmentActivity
        // because preview() looks up a support fragment in it. The play type goes over as the
        // enum's ordinal, an int.
        return (FragmentActivity) openLiveViewOfChannel(AppDefine.PlayType.preview.ordinal(), "Back", channelId).get();
    }

    private static FragmentActivity open(ArrayList<Integer> ids) throws Exception {
        // Same as openChannel but with a list of channel ids, which the multi-window tests use to
        // fill several windows in list order.
        return (FragmentActivity) openLiveView(AppDefine.PlayType.preview.ordinal(), "Back", ids).get();
    }

    private static PreviewFragment<?> preview(FragmentActivity screen) {
        // Used right after opening, so the fragment must already be attached; only one test
        // asserts it is not null before using it.
        return fragment(screen, PreviewFragment.class);
    }

    @Test
    public void openedChannelPlaysInTheWindow() throws Exception {
        // storeNvrChannel(1) stores a recorder and returns the id of its channel numbered 1.
        int channelId = storeNvrChannel(1);
        FragmentActivity screen = openChannel(channelId);
        final PreviewFragment<?> fragment = preview(screen);
        assertNotNull(fragment);
        final PlayWindow window = playWindow(fragment.getView());
        assertNotNull(window);

        // Blocks until the window plays; with a single channel opened the layout stays at one
        // window.
        waitUntilPlaying(window);
        assertEquals(1, window.getSplitNumber());
    }

    /** The texts the windows' tool bars show on screen. */
    private static List<String> toolBarTexts(View view, List<String> texts) {
        // The id is checked first, so a matching text view ends the descent, and only texts that
        // seen() reports visible are added. Example: two panes whose second text is hidden give a
        // list of one.
        if (view.getId() == R.id.tool_bar_txt) {
            if (seen(view)) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolBarTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        // The list passed in is filled and returned, so a caller can start from an empty list each
        // time.
        return texts;
    }

    @Test
    public void aChannelOfARecorderWithAWrongPasswordShowsTheLoginErrorWhileTheOtherPlays() throws Exception {
        // The first recorder's channel numbered 0 plays normally and takes window 0.
        int yard = storeNvrChannel(0);
        // a second recorder stored with a password the device refuses
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Gate");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("wrong");
        device.setDeviceType(1);
        device.setChannelCount(1);
        DeviceManager.instance().addDevice(device);
        // Index 1 relies on getAllDevice(0) listing the recorder storeNvrChannel stored first and
        // this one second.
        Device gate = DeviceManager.instance().getAllDevice(0).get(1);
        ChannelManager.instance().insertChannelsByDid(gate.getId(), new String[]{"Lane"});
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(yard);
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(gate.getId(), 0).getId());
        FragmentActivity screen = open(ids);
        final PlayWindow window = playWindow(preview(screen).getView());

        // The expected tool bar text is the message ErrorMessages gives for that code followed by
        // a hyphen and the channel name.
        final String error = ErrorMessages.getErrorMessage(-2147483548, screen) + "-Lane";
        // A new list is built on every poll, so texts from an earlier poll never count.
        waitFor(() -> toolBarTexts(window, new ArrayList<>()).contains(error));
        // Window 0 holds the first id (the good recorder), window 1 the refused one.
        assertTrue(window.getPlayerComponent().isStreamPlayed(window.getWinIndex(0)));
        assertFalse(window.getPlayerComponent().isStreamPlayed(window.getWinIndex(1)));
    }

    /** Every file under the app's own storage, where snapshots and recordings go. */
    private static Set<String> storedFiles() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the external files directory and the internal files directory are listed together.
        return filesIn(app.getExternalFilesDir(null), app.getFilesDir());
    }

    private static Set<String> newFiles(Set<String> before) {
        Set<String> now = storedFiles();
        // removeAll changes only the fresh listing, so before stays usable for later calls; e.g.
        // before {a.jpg} and now {a.jpg, b.jpg} give {b.jpg}.
        now.removeAll(before);
        return now;
    }

    @Test
    public void snapshotAndRecordingOfThePlayingChannelWriteFiles() throws Exception {
        FragmentActivity screen = openChannel(storeNvrChannel(1));
        View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        waitUntilPlaying(window);

        final Set<String> before = storedFiles();
        tap(root.findViewById(R.id.home_menu_capture));
        // Polls until at least one file appears; the next line lists again, so the set may hold
        // the snapshot written by then.
        waitFor(() -> !newFiles(before).isEmpty());
        Set<String> snapshots = newFiles(before);
        assertTrue(snapshots.iterator().next().endsWith(".jpg"));

        // A new baseline, so the snapshot just taken is not counted among the recording's files.
        final Set<String> beforeRecord = storedFiles();
        tap(root.findViewById(R.id.home_menu_record));
        // Recording state is read at once after the tap, on the selected window.
        assertTrue(window.getPlayerComponent().isRecording(window.getSelectedWindowIndex()));
        // recordings shorter than a second are not stopped
        Thread.sleep(1100);
        tap(root.findViewById(R.id.home_menu_record));
        // Stopping may finish later than the tap, so the wait ends only when the selected window
        // no longer records.
        waitFor(() -> !window.getPlayerComponent().isRecording(window.getSelectedWindowIndex()));
        // the recording and, under its name, the picture by which Local Files lists it
        Set<String> recordings = newFiles(beforeRecord);
        // Exactly two new files: the video and its picture.
        assertEquals(2, recordings.size());
        // The video is the one file not ending in .jpg; get() throws if both do.
        String video = recordings.stream().filter(f -> !f.endsWith(".jpg")).findFirst().get();
        // The picture's name is the video's with its last extension swapped: name.ext becomes
        // name.jpg.
        assertTrue(recordings.contains(video.substring(0, video.lastIndexOf('.')) + ".jpg"));

        // Local Files (as Me opens it) lists it on its video page
        Intent files = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 6).putExtra("index_params", new Bundle());
        // setup() runs the activity through create, start and resume with the extras as given.
        FragmentActivity local = Robolectric.buildActivity(ContainActivity.class, files).setup().get();
        // Runs work posted to the main looper during setup, so the fragment and its pages exist
        // before lookup.
        shadowOf(Looper.getMainLooper()).idle();
        LocalFileFragment page = fragment(local, LocalFileFragment.class);
        // The video grid lives in the child fragment held in fragment_content of
        // LocalFileFragment.
        GridView grid = page.getChildFragmentManager().findFragmentById(R.id.fragment_content).getView().findViewById(R.id.video_grid);
        // Exactly one entry, the one recording made above.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void fullScreenShowsTheLandscapeBarWhoseSnapshotWritesAFileAndUprightThePortraitToolsWorkAgain() throws Exception {
        // The controller is kept, not only its activity, so turn() and the closing lifecycle calls
        // can drive it.
        ActivityController<? extends Activity> screen = openLiveViewFromHome(1);
        View root = preview((FragmentActivity) screen.get()).getView();
        // Full screen turns the screen sideways: the landscape bar lies over the picture
        tap(root.findViewById(R.id.window_fullscreen));
        // Tapping full screen only requests landscape; turn(screen, true) then puts the screen
        // sideways before the landscape views are checked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
        turn(screen, true);
        View bar = root.findViewById(R.id.land_bottom_control_view);
        assertFalse(seen(root.findViewById(R.id.portrait_control_container)));
        // the window's bitrate shows clear of the bar's tools
        View bitrate = bitrateOf(playWindow(root));
        assertTrue(seen(bitrate));
        // Rect.intersects is false only when the two visible rectangles do not overlap.
        assertFalse(Rect.intersects(seenRect(bitrate), seenRect(bar.findViewById(R.id.bottom_container))));
        final Set<String> before = storedFiles();
        tap(bar.findViewById(R.id.menu_h_camera));
        // Exactly one new file, and it is a picture.
        waitFor(() -> newFiles(before).size() == 1 && newFiles(before).iterator().next().endsWith(".jpg"));

        // the phone turned upright (as the orientation sensor reports it): the portrait bar is back
        // and its tools answer (the stream button plays the channel on its sub stream)
        Bundle upright = new Bundle();
        // The orientation travels in a Bundle under the key "requestedOrientation", posted on the
        // default EventBus as an orientation change.
        upright.putInt("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EventBus.getDefault().post(new PlayEvent(PlayEvent.orientationChangedEvent, upright));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        // The request is asserted first, then the screen is actually turned upright.
        turn(screen, false);
        assertFalse(seen(bar));
        PlayWindow window = playWindow(root);
        tap(root.findViewById(R.id.stream_switch));
        // The icon is compared by the resource id its drawable was created from; the clear icon
        // marks the sub stream.
        waitFor(() -> shadowOf(((ImageView) root.findViewById(R.id.stream_switch)).getDrawable()).getCreatedFromResId()
                == R.drawable.livepreview_window_clear_n);
        waitUntilPlayerReportsPlaying(window);
        // Closes the screen through its controller before the test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void fourChannelsShareOnePageOfTheFourWaySplit() throws Exception {
        // storeNvr() returns the stored recorder; the lookups of numbers 0 to 3 need it to have
        // four channels.
        int deviceId = storeNvr().getId();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int num = 0; num < 4; num++) {
            ids.add(ChannelManager.instance().getChannelByDIDAndNum(deviceId, num).getId());
        }
        FragmentActivity screen = open(ids);
        final PlayWindow window = playWindow(preview(screen).getView());
        // Window 3 is the last to fill, so the loop below runs once all four can play.
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(3)));

        assertEquals(4, window.getSplitNumber());
        // Four channels at four windows a page fill exactly one page.
        assertEquals(1, window.getPageCount());
        for (int position = 0; position < 4; position++) {
            assertTrue(window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }
    }

    /** A left swipe over the play window, as a finger makes it. */
    private static void swipeLeft(View view) {
        // Events share one down time t; later ones are stamped 10 ms apart so the gesture reads as
        // a quick drag.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.8f;
        float to = view.getWidth() * 0.2f;
        // Starts at 80% of the width at half height; e.g. width 1000 gives x 800.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five moves of a fifth each toward 20%: for width 1000, x goes 680, 560, 440, 320,
            // 200.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 5, y, 0));
        }
        // Lifts at the end point 60 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The channels of two recorders of four channels each (both answered by nvr1). */
    private static ArrayList<Integer> eightChannels() {
        // Two recorders alike but for their names, both at the same address and login.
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
        // Every type-0 device gets four channels, so the database must hold only these two; ids
        // come in device order, four per device.
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            ChannelManager.instance().insertChannelsByDid(device.getId(), new String[]{"Front", "Back", "Side", "Roof"});
            for (int num = 0; num < 4; num++) {
                ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), num).getId());
            }
        }
        return ids;
    }

    @Test
    public void eightChannelsFillTwoPagesASwipePlaysTheNextPageAndNineWindowsFromThereAllPlay() throws Exception {
        ArrayList<Integer> ids = eightChannels();
        FragmentActivity screen = open(ids);
        final PlayWindow window = playWindow(preview(screen).getView());
        // Window 3 is the last of the first page.
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(3)));

        // four windows a page: the first page plays, the second waits
        assertEquals(2, window.getPageCount());
        assertEquals(0, window.getCurrentPage());
        for (int position = 0; position < 8; position++) {
            // Positions 0 to 3 must play and 4 to 7 must not.
            assertEquals(position < 4, window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }

        // a swipe to the left turns to the second page: its channels play, the first page's stop
        swipeLeft(window);
        // Window 7 is the last of the second page, so its playing marks the page turn done.
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(7)));
        assertEquals(1, window.getCurrentPage());
        for (int position = 0; position < 8; position++) {
            // Now only positions 4 to 7 play.
            assertEquals(position >= 4, window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }

        // from the second page, nine windows a page: the first page's channels play again beside them
        tap(preview(screen).getView().findViewById(R.id.spilt_switch));
        // The split count changes at once on tap, while streams start later.
        assertEquals(9, window.getSplitNumber());
        // Window 0 of the first page is awaited again, since nine windows hold all eight channels.
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(0)));
        for (int position = 0; position < 8; position++) {
            assertTrue(window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }
    }

    @Test
    public void theSplitButtonShowsNineWindowsAndAllEightChannelsPlay() throws Exception {
        FragmentActivity screen = open(eightChannels());
        View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        // Waits for the first page before the split changes.
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(3)));

        // the top bar's split button goes from four windows to nine: the second page's channels join
        tap(root.findViewById(R.id.spilt_switch));
        assertEquals(9, window.getSplitNumber());
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(7)));
        for (int position = 0; position < 8; position++) {
            assertTrue(window.getPlayerComponent().isStreamPlayed(window.getWinIndex(position)));
        }
        // each window shows its channel's name
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = toolBarTexts(window, new ArrayList<>());
        // Empty texts are dropped, so only windows that show a name are counted.
        names.removeIf(String::isEmpty);
        assertEquals(8, names.size());
    }

    @Test
    public void theFirstOpeningsGuideShowsTalkWhichStartsATalkWithThePlayingChannel() throws Exception {
        // the phone lets the app use its microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Opened from Home as on a first opening, when the talk guide is shown.
        FragmentActivity screen = (FragmentActivity) openLiveViewFromHome(1).get();
        View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);

        // the guide's words stand over the picture, clear of the tool rows, and Talk's picture on Talk
        TextView guide = (TextView) inPopup(screen, R.id.talk_guide_txt);
        // The guide text must equal the talk_guide_tip string.
        assertEquals(screen.getString(R.string.talk_guide_tip), guide.getText().toString());
        assertFalse(Rect.intersects(seenRect(guide), seenRect(root.findViewById(R.id.portrait_control_container))));
        Rect talk = seenRect(root.findViewById(R.id.menu_talk));
        // The second child of the talk popup is the picture that must lie centred on the Talk
        // button.
        Rect shown = seenRect(((ViewGroup) inPopup(screen, R.id.pop_talk_view)).getChildAt(1));
        assertEquals(talk.centerX(), shown.centerX());
        assertEquals(talk.centerY(), shown.centerY());
        // a tap closes it
        tap((View) guide.getParent());
        // Null means the guide text is gone from every popup or no longer shown.
        assertNull(inPopup(screen, R.id.talk_guide_txt));

        // the talk opens over the talk SDK and the screen says so; the channel keeps playing
        tap(root.findViewById(R.id.menu_talk));
        // Either the channel-talk or the device-talk message counts as the talk having opened.
        final Set<String> opened = new TreeSet<>();
        opened.add(screen.getString(R.string.channel_talk_open));
        opened.add(screen.getString(R.string.device_talk_open));
        // String.valueOf turns a missing toast into "null"; a null passed to TreeSet.contains
        // would throw instead.
        waitFor(() -> opened.contains(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Talk must not stop the selected window's stream.
        assertTrue(window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
    }

    @Test
    public void holdingTalkTalksWithTheDeviceAndLettingGoKeepsThatOneTalk() throws Exception {
        // the phone lets the app use its microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity screen = openChannel(storeNvrChannel(1));
        View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        waitUntilPlaying(window);

        // holding talk past the long-press time starts a talk with the device; letting go ends the press only
        View talk = root.findViewById(R.id.menu_talk);
        // The toast count before the press, so only toasts it causes are counted.
        final int before = ShadowToast.shownToastCount();
        Rect seen = seenRect(talk);
        View rootView = talk.getRootView();
        long t = SystemClock.uptimeMillis();
        // Touches go to the root view at Talk's visible centre, so the press is routed by
        // hit-testing as a finger's would be.
        rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        // Idles the main looper past the long-press timeout by 100 ms so the long press fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        rootView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the first toast after the press.
        waitFor(() -> ShadowToast.shownToastCount() > before);
        // A further second lets any toast triggered by the release show before the count is
        // checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // one talk, with the device: the release starts no channel talk after it
        assertEquals(before + 1, ShadowToast.shownToastCount());
        // The one toast is the device-talk message.
        assertEquals(screen.getString(R.string.device_talk_open), ShadowToast.getTextOfLatestToast());
    }

    /** The view of id shown in a popup window of the screen. */
    private static View inPopup(Activity screen, int id) {
        // The window manager's shadow lists every root view added to the screen, popups included.
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        for (View shown : windows.getViews()) {
            View found = shown.findViewById(id);
            // Returns the first match that is shown; a hidden or absent view gives null.
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ptzPanelZoomsTheLensOfThePlayingChannel() throws Exception {
        FragmentActivity screen = openChannel(storeNvrChannel(1));
        final View root = preview(screen).getView();
        final PlayWindow window = playWindow(root);
        // PTZ acts only once the player reports playing (status 0), a little after the first frame
        waitUntilPlayerReportsPlaying(window);

        // the PTZ button of the bottom bar opens the PTZ panel once the device grants PTZ
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_cloud));
        // The PTZ panel opens in a popup, awaited by its zoom image.
        waitFor(() -> inPopup(screen, R.id.zoom_img) != null);
        // its zoom opens the plus/minus control over the window; holding plus zooms channel 1's lens in
        tap(inPopup(screen, R.id.zoom_img));
        // The plus control is searched only inside the play window's container.
        waitFor(() -> root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus) != null);
        View plus = root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus);
        // Holds the object the device kept for channel 1's lens before the press.
        final Object before = keptByDevice("nvr1", "lens.1");
        long t = SystemClock.uptimeMillis();
        // The press is held from here until the device keeps a new lens object; (1, 1) is a point
        // inside plus.
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Compared by reference, so any newly kept object ends the wait.
        waitFor(() -> keptByDevice("nvr1", "lens.1") != before);
        // Lifts 100 ms after the down, ending the hold.
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        // A positive zoom value in the kept lens command means the lens zoomed in.
        assertTrue(((NET_LENS_FOCUS_CMD) keptByDevice("nvr1", "lens.1")).nZoom > 0);
    }
}
