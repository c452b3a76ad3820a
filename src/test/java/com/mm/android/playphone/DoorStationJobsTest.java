package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.allowRingToneAndMicrophone;
import static com.mm.android.playphone.PlayTestSteps.bitrateOf;
import static com.mm.android.playphone.PlayTestSteps.callFromDoor;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewOfChannel;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.seenRect;
import static com.mm.android.playphone.PlayTestSteps.startRoutedScreen;
import static com.mm.android.playphone.PlayTestSteps.storeDoorStation;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.turn;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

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
        PhoneDatabase.open(context);
        connectToWifi(context);
        // the door screens load their ring tone; the phone lets the app use its microphone for talk
        allowRingToneAndMicrophone(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /** Waits for the activity the router starts from its worker thread and starts it. */
    private static FragmentActivity started(Class<?> expected) throws Exception {
        return (FragmentActivity) startRoutedScreen(expected, null).get();
    }

    /** What the stand-in device named name was last told by ControlDevice of the given type. */
    private static Object toldByControl(String name, int type) throws Exception {
        return keptByDevice(name, "control." + type);
    }

    @Test
    public void doorLiveViewPlaysAndItsUnlockReachesTheDeviceFromThePortraitAndTheLandscapeBar() throws Exception {
        Device door = storeDoorStation();
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(door.getId(), 0).getId();
        // as the home screen's door tile opens it
        ActivityController<? extends Activity> shown = openLiveViewOfChannel(AppDefine.PlayType.door.ordinal(), "Door", channelId);
        FragmentActivity screen = (FragmentActivity) shown.get();
        DoorPreviewFragment<?> preview = fragment(screen, DoorPreviewFragment.class);
        assertNotNull(preview);
        final PlayWindow window = playWindow(preview.getView());
        waitUntilPlaying(window);

        // unlock asks first; confirming sends the door-open control for the door's channel
        tap(preview.getView().findViewById(R.id.lock_btn));
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        tap(confirm.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        waitFor(() -> toldByControl("nvr1", 254) != null);
        assertEquals(0, ((NET_CTRL_ACCESS_OPEN) toldByControl("nvr1", 254)).nChannelID);

        // Full screen turns the screen sideways: the landscape bar's unlock asks and opens the door again
        tap(preview.getView().findViewById(R.id.window_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        turn(shown, true);
        View bar = preview.getView().findViewById(R.id.bottom_control_view_hor);
        // the window's bitrate shows clear of the bar's tools
        View bitrate = bitrateOf(window);
        assertTrue(seen(bitrate));
        assertFalse(Rect.intersects(seenRect(bitrate), seenRect((View) bar.findViewById(R.id.lock_btn).getParent())));
        final Object before = toldByControl("nvr1", 254);
        tap(bar.findViewById(R.id.lock_btn));
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        waitFor(() -> toldByControl("nvr1", 254) != before);
        // and its exit full screen turns the screen upright again
        tap(bar.findViewById(R.id.title_left_image));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    @Test
    public void theLandscapeBarOfADoorThatKeepsLeaveMessagesOffersThemToo() throws Exception {
        // nvr1's door reports that it keeps leave messages
        Device door = storeDoorStation();
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(door.getId(), 0).getId();
        ActivityController<? extends Activity> shown = openLiveViewOfChannel(AppDefine.PlayType.door.ordinal(), "Door", channelId);
        FragmentActivity screen = (FragmentActivity) shown.get();
        DoorPreviewFragment<?> preview = fragment(screen, DoorPreviewFragment.class);
        waitUntilPlaying(playWindow(preview.getView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // sideways from Full screen, the landscape bar shows its leave-message button and it opens them
        tap(preview.getView().findViewById(R.id.window_fullscreen));
        turn(shown, true);
        View leaveMessage = preview.getView().findViewById(R.id.bottom_control_view_hor).findViewById(R.id.leave_message_btn);
        assertEquals(View.VISIBLE, leaveMessage.getVisibility());
        tap(leaveMessage);
        assertEquals(LeaveWordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingDoorCallPlaysTheDoorAndHangingUpClosesIt() throws Exception {
        Device door = storeDoorStation();
        // as the door-call push handler opens the call screen while the app is in front
        callFromDoor(door.getId());
        FragmentActivity screen = started(DoorCallingActivity.class);
        DoorCallingFragment<?> call = fragment(screen, DoorCallingFragment.class);
        assertNotNull(call);
        View root = call.getView();
        final PlayWindow window = playWindow(root);
        waitUntilPlaying(window);
        // quick replies are a cloud door's: a local door's call offers none
        assertEquals(View.GONE, root.findViewById(R.id.reply_btn).getVisibility());

        // hanging up closes the call screen
        tap(root.findViewById(R.id.call_hungup_btn));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCallFromADoorRemovedSinceItsPushOpensUnderTheCallTitleAndHangingUpClosesIt() throws Exception {
        // the door's call was pushed, then the door was removed from the phone before the call opened
        Device door = storeDoorStation();
        DeviceManager.instance().delDeviceById(door.getId());
        callFromDoor(door.getId());
        FragmentActivity screen = started(DoorCallingActivity.class);
        View root = fragment(screen, DoorCallingFragment.class).getView();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.door_calling_title),
                ((TextView) root.findViewById(R.id.door_calling_title)).getText().toString());

        tap(root.findViewById(R.id.call_hungup_btn));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answeringAnIncomingDoorCallStartsTheTalkAndHangingUpEndsIt() throws Exception {
        Device door = storeDoorStation();
        callFromDoor(door.getId());
        FragmentActivity screen = started(DoorCallingActivity.class);
        DoorCallingFragment<?> call = fragment(screen, DoorCallingFragment.class);
        final View root = call.getView();
        final PlayWindow window = playWindow(root);
        waitUntilPlaying(window);
        assertEquals(View.VISIBLE, root.findViewById(R.id.call_container).getVisibility());

        // answering talks with the door: the answered bar replaces the incoming-call bar
        tap(root.findViewById(R.id.call_answer_btn));
        waitFor(() -> root.findViewById(R.id.talk_btn).isSelected());
        assertEquals(View.GONE, root.findViewById(R.id.call_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.answered_container).getVisibility());
        // the door keeps playing while the talk runs
        assertTrue(window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        // hanging up with the back arrow shown once answered closes the call screen
        tap(root.findViewById(R.id.title_left_image));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accessControlLiveViewPlaysAndItsOpenDoorReachesTheDeviceFromThePortraitAndTheLandscapeBar() throws Exception {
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
        ActivityController<? extends Activity> shown = startRoutedScreen(PlayActivity.class, null);
        FragmentActivity screen = (FragmentActivity) shown.get();
        AccessPreviewFragment<?> preview = fragment(screen, AccessPreviewFragment.class);
        assertNotNull(preview);
        final PlayWindow window = playWindow(preview.getView());
        waitUntilPlaying(window);

        // the open-door button sends the access-open control for the first door
        View open = preview.getView().findViewById(R.id.bottom_control_view).findViewById(R.id.lock_btn);
        final Object before = toldByControl("nvr1", 0xfe);
        tap(open);
        waitFor(() -> toldByControl("nvr1", 0xfe) != before);
        assertEquals(0, ((NET_CTRL_ACCESS_OPEN) toldByControl("nvr1", 0xfe)).nChannelID);

        // sideways from Full screen, the landscape bar's open-door button opens it again
        tap(preview.getView().findViewById(R.id.window_fullscreen));
        turn(shown, true);
        final Object opened = toldByControl("nvr1", 0xfe);
        tap(preview.getView().findViewById(R.id.bottom_control_view_hor).findViewById(R.id.lock_btn));
        waitFor(() -> toldByControl("nvr1", 0xfe) != opened);
    }

    @Test
    public void anUnansweredDoorCallEndsItselfAfterItsRingTime() throws Exception {
        Device door = storeDoorStation();
        callFromDoor(door.getId());
        final FragmentActivity screen = started(DoorCallingActivity.class);
        View root = fragment(screen, DoorCallingFragment.class).getView();
        final PlayWindow window = playWindow(root);
        waitUntilPlaying(window);
        assertTrue(!screen.isFinishing());

        // the call rings for about 30 seconds, then the screen closes on its own
        for (long end = System.currentTimeMillis() + 45000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTalkButtonOfAnAnsweredDoorCallTurnsTheTalkOffAndOnAgainAndKeepsTheCall() throws Exception {
        Device door = storeDoorStation();
        callFromDoor(door.getId());
        FragmentActivity screen = started(DoorCallingActivity.class);
        final View root = fragment(screen, DoorCallingFragment.class).getView();
        waitUntilPlaying(playWindow(root));
        tap(root.findViewById(R.id.call_answer_btn));
        waitFor(() -> root.findViewById(R.id.talk_btn).isSelected());

        // talk off: the call and its screen stay
        tap(root.findViewById(R.id.talk_btn));
        waitFor(() -> !root.findViewById(R.id.talk_btn).isSelected());
        assertFalse(screen.isFinishing());
        // and talk on again
        tap(root.findViewById(R.id.talk_btn));
        waitFor(() -> root.findViewById(R.id.talk_btn).isSelected());
        assertFalse(screen.isFinishing());
    }
}
