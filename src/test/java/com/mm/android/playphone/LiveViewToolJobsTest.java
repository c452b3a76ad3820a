package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.colourOnDevice;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewFromHome;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewOfChannel;
import static com.mm.android.playphone.PlayTestSteps.openPlayActivity;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.seenRect;
import static com.mm.android.playphone.PlayTestSteps.setColourOnDevice;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlayerReportsPlaying;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.R;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.views.FloatPlayWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The tools of live view's bottom bar (PreviewFragment in PlayActivity, opened from Home by a tap
 * on the channel's picture in the device's card) on channel 1 of the device SDK stand-in's "nvr1"
 * (127.0.0.1:37777, admin/admin123), each tapped where it is seen with its word: PTZ, fisheye,
 * wiper, light-and-sound, siren and light in the bar, picture, alarm and auto tracking in the row
 * that More opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewToolJobsTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        mountStorageCard();
    }

    /** The live view screen of the test, closed after it with its popups. */
    private ActivityController<? extends Activity> shown;

    @After
    public void tearDown() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    /** Opens channel 1 ("Back") in live view from Home; the tools act once the player reports it playing. */
    private View liveViewOfChannel1() throws Exception {
        shown = openLiveViewFromHome(1);
        PreviewFragment<?> preview = fragment((FragmentActivity) shown.get(), PreviewFragment.class);
        assertNotNull(preview);
        return preview.getView();
    }

    /** The view of id shown in a popup window of the screen. */
    private static View inPopup(Activity screen, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        for (View window : windows.getViews()) {
            View found = window.findViewById(id);
            if (found != null && found.isShown() && activityOf(found.getContext()) == screen) {
                return found;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static NET_IN_CONTROL_COAXIAL_CONTROL_IO coaxialControl() throws Exception {
        // 65559: the coaxial light/siren control
        return (NET_IN_CONTROL_COAXIAL_CONTROL_IO) keptByDevice("nvr1", "control.65559");
    }

    @Test
    public void lightButtonSwitchesTheChannelsWhiteLightOnAndShowsItOn() throws Exception {
        View root = liveViewOfChannel1();
        View light = root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_light);
        assertTrue(light.isShown() && light.isEnabled());

        final Object before = coaxialControl();
        tap(light);
        waitFor(() -> coaxialControl() != before);
        NET_IN_CONTROL_COAXIAL_CONTROL_IO sent = coaxialControl();
        assertEquals(1, sent.nChannel);
        assertEquals(1, sent.nInfoCount);
        // the white light (1), switched on (1)
        assertEquals(1, sent.stInfo[0].emType);
        assertEquals(1, sent.stInfo[0].emSwicth);
        waitFor(light::isSelected);
    }

    @Test
    public void sirenButtonAsksFirstThenSoundsTheChannelsSiren() throws Exception {
        View root = liveViewOfChannel1();
        View siren = root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_siren);
        assertTrue(siren.isShown() && siren.isEnabled());

        final Object before = coaxialControl();
        tap(siren);
        ShadowLooper.idleMainLooper();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(asked);
        Thread.sleep(300);
        assertTrue(before == coaxialControl());
        tap(asked.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        waitFor(() -> coaxialControl() != before);
        NET_IN_CONTROL_COAXIAL_CONTROL_IO sent = coaxialControl();
        assertEquals(1, sent.nChannel);
        // the siren (2), switched on (1)
        assertEquals(2, sent.stInfo[0].emType);
        assertEquals(1, sent.stInfo[0].emSwicth);
    }

    private static int[] ptzOfChannel1() throws Exception {
        return (int[]) keptByDevice("nvr1", "ptz.1");
    }

    @Test
    public void ptzPanelsStickTurnsTheChannelsCameraUpUntilReleased() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = (Activity) root.getContext();
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_cloud));
        waitFor(() -> inPopup(screen, R.id.rudder_view) != null);
        View stick = inPopup(screen, R.id.rudder_view);

        // the knob pressed at the middle and pushed up to the rim
        float cx = stick.getWidth() > 0 ? stick.getWidth() / 2f : 100;
        float cy = stick.getHeight() > 0 ? stick.getHeight() / 2f : 100;
        long t = SystemClock.uptimeMillis();
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, cx, cy - 90, 0));
        waitFor(() -> ptzOfChannel1() != null && ptzOfChannel1()[4] == 0);
        int[] moving = ptzOfChannel1();
        // command 0 (up), moving (not a stop)
        assertEquals(0, moving[0]);
        assertEquals(0, moving[4]);

        stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx, cy - 90, 0));
        waitFor(() -> ptzOfChannel1()[4] == 1);
        assertEquals(0, ptzOfChannel1()[0]);
    }

    @Test
    public void ptzPanelsPresetMovesTheChannelsCameraToThePickedPreset() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = (Activity) root.getContext();
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_cloud));
        waitFor(() -> inPopup(screen, R.id.preset_img) != null);
        // the preset button swaps the stick for the preset wheel (preset 1 picked)
        tap(inPopup(screen, R.id.preset_img));
        assertNotNull(inPopup(screen, R.id.conform));
        assertEquals(null, inPopup(screen, R.id.rudder_view));
        final Object before = ptzOfChannel1();
        tap(inPopup(screen, R.id.conform));
        // command 10 (go to preset) with the preset in the second parameter, sent and then stopped
        waitFor(() -> ptzOfChannel1() != before && ptzOfChannel1()[4] == 1);
        assertArrayEquals(new int[]{10, 0, 1, 0, 1}, ptzOfChannel1());
    }

    @Test
    public void wiperButtonOpensTheRainBrushPanelAndItsStartMovesTheChannelsWiper() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = (Activity) root.getContext();
        // nvr1 offers a "Wiper" PTZ auxiliary
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_wiper));
        waitFor(() -> inPopup(screen, R.id.rainbrush_start) != null);
        final Object before = keptByDevice("nvr1", "control.429");
        tap(inPopup(screen, R.id.rainbrush_start));
        // 429: move continuously, on channel 1
        waitFor(() -> keptByDevice("nvr1", "control.429") != before);
        NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY sent =
                (NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY) keptByDevice("nvr1", "control.429");
        assertEquals(1, sent.nChannel);
    }

    @Test
    public void wiperButtonSaysSoWhenTheDevicesPtzHasNoWiper() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = shown.get();
        // nvr1's PTZ offers one auxiliary, a "Light" (76, 105, 103, 104, 116), and no wiper
        long handle = LoginModule.instance().getLoginHandle(DeviceManager.instance().getAllDevice(0).get(0)).handle;
        String caps = "{\"bAux\":true,\"szAuxs\":[[76,105,103,104,116]]}";
        assertTrue(INetSDK.SetNewDevConfig(handle, "ptz.getCurrentProtocolCaps", 0, caps.toCharArray(), caps.length(), 0, 0, 5000));
        try {
            tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_wiper));
            waitFor(() -> screen.getString(R.string.rain_brush_unsupport).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            String wiper = "{\"bAux\":true,\"szAuxs\":[[87,105,112,101,114]]}";
            INetSDK.SetNewDevConfig(handle, "ptz.getCurrentProtocolCaps", 0, wiper.toCharArray(), wiper.length(), 0, 0, 5000);
        }
    }

    @Test
    public void pirButtonOpensTheLightAndSoundPanelAndItsLightSwitchesTheChannelsLight() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = (Activity) root.getContext();
        // nvr1 reports coaxial light and speaker control: Light and sound shows whole beside More
        View pir = root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_pir);
        assertEquals(pir.getWidth(), seenRect(pir).width());
        assertEquals(screen.getString(R.string.play_tool_light_sound), pir.getContentDescription());
        tap(pir);
        waitFor(() -> inPopup(screen, R.id.livepreview_light) != null);
        final Object before = coaxialControl();
        tap(inPopup(screen, R.id.livepreview_light));
        waitFor(() -> coaxialControl() != before);
        NET_IN_CONTROL_COAXIAL_CONTROL_IO sent = coaxialControl();
        assertEquals(1, sent.nChannel);
        assertEquals(1, sent.stInfo[0].emType);
        assertEquals(1, sent.stInfo[0].emSwicth);
        // the panel's light shows on once the device took it
        waitFor(() -> inPopup(screen, R.id.livepreview_light).isSelected());
    }

    @Test
    public void fisheyeButtonTurnsTheWindowToFisheyeViewAndASecondPressBack() throws Exception {
        View root = liveViewOfChannel1();
        View fisheye = root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_fisheye);
        Activity screen = (Activity) root.getContext();

        tap(fisheye);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.fisheye_start), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(fisheye.isSelected());

        // (taps closer than 200 ms apart are dropped)
        Thread.sleep(600);
        tap(fisheye);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.fisheye_end), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(!fisheye.isSelected());
    }

    /**
     * The floating mini player: playback of a channel opened with the parameters live view's
     * playback button passes shows the channel's live picture in a small window over playback
     * (the picture-in-picture setting is on unless the user turned it off).
     */
    @Test
    public void playbackOfAChannelShowsItsLivePictureInTheFloatingMiniPlayer() throws Exception {
        Bundle params = new Bundle();
        params.putInt("channelId", storeNvrChannel(1));
        params.putInt("playbackType", -1);
        Date now = new Date();
        params.putSerializable("startTime", TimeUtils.getBeginDate(now));
        params.putSerializable("endTime", TimeUtils.getEndDate(now));
        params.putString("data_form_param", "preview_nav");
        shown = openPlayActivity(AppDefine.PlayType.playback_video.ordinal(), params);
        FragmentActivity screen = (FragmentActivity) shown.get();
        Fragment playback = screen.getSupportFragmentManager().findFragmentById(PlayModuleResources.Id.content);
        assertTrue(playback instanceof PlaybackFragment);

        waitFor(() -> floatWindow(playback.getView()) != null);
        FloatPlayWindow<?> mini = floatWindow(playback.getView());
        assertEquals(View.VISIBLE, mini.getVisibility());
        final PlayWindow miniWindow = mini.findViewById(R.id.play_window_float);
        assertEquals(View.VISIBLE, miniWindow.getVisibility());
        waitFor(() -> miniWindow.getPlayerComponent().isStreamPlayed(miniWindow.getSelectedWindowIndex()));
        assertEquals(1, miniWindow.getSplitNumber());
    }

    private static FloatPlayWindow<?> floatWindow(View view) {
        if (view instanceof FloatPlayWindow) {
            return (FloatPlayWindow<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FloatPlayWindow<?> found = floatWindow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawable the stream button shows: smooth for the main stream, clear for the sub stream. */
    private static int streamIcon(View button) {
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void streamButtonPlaysTheChannelAgainOnTheSubStreamAndASecondPressBackOnTheMain() throws Exception {
        shown = openLiveViewOfChannel(AppDefine.PlayType.preview.ordinal(), "Back", storeNvrChannel(1));
        PreviewFragment<?> preview = fragment((FragmentActivity) shown.get(), PreviewFragment.class);
        assertNotNull(preview);
        View root = preview.getView();
        PlayWindow window = playWindow(root);
        waitUntilPlayerReportsPlaying(window);
        View stream = root.findViewById(R.id.stream_switch);
        assertEquals(R.drawable.livepreview_window_smooth_n, streamIcon(stream));

        tap(stream);
        // the window's camera now asks for the sub stream, and the player plays it again
        waitFor(() -> streamIcon(stream) == R.drawable.livepreview_window_clear_n);
        waitUntilPlayerReportsPlaying(window);

        tap(stream);
        waitFor(() -> streamIcon(stream) == R.drawable.livepreview_window_smooth_n);
        waitUntilPlayerReportsPlaying(window);
        assertEquals(1, window.getSplitNumber());
    }

    /** The bottom bar's More opens the row of its picture and alarm buttons. */
    private static void openMoreMenu(View root) {
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.expand_img));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // its button now says what a tap does next
        TextView word = root.findViewById(R.id.bottom_control_view).findViewById(R.id.expand_txt);
        assertTrue(seen(word));
        assertEquals(root.getContext().getString(R.string.device_module_ds_close), word.getText().toString());
    }

    @Test
    public void colourPanelOfTheMoreMenuRaisesTheChannelsBrightnessOnTheDevice() throws Exception {
        View root = liveViewOfChannel1();
        Device device = DeviceManager.instance().getAllDevice(0).get(0);
        // channel 1 of the device is at brightness 50
        setColourOnDevice(device, 50, 50);

        // the bottom bar's canvas button opens the picture settings bar in place of the tools
        openMoreMenu(root);
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_canvas_change));
        ShadowLooper.idleMainLooper();
        View settings = root.findViewById(R.id.bottom_config_control_view);
        assertTrue(settings.isShown());
        tap(settings.findViewById(R.id.color_img));
        tap(settings.findViewById(R.id.bright_img));
        ShadowLooper.idleMainLooper();
        // the brightness panel over the window: its plus raises by 10
        View plus = root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus);
        assertNotNull(plus);
        tap(plus);
        waitFor(() -> colourOnDevice().stuColor[0].nBrightness == 60);
        assertEquals(50, colourOnDevice().stuColor[0].nContrast);
    }

    /** Whether nvr1 keeps channel 1's tracking rule (analyse rule type 366) switched on. */
    private static boolean trackingOnDevice() throws Exception {
        String json = (String) keptByDevice("nvr1", "json.VideoAnalyseRule.1");
        CFG_ANALYSERULES_INFO rules = new CFG_ANALYSERULES_INFO(10);
        return json != null && INetSDK.ParseData("VideoAnalyseRule", json.toCharArray(), rules, null)
                && rules.pRuleBuf[0].dwRuleType == 366 && ((CFG_IVS_LETRACK_INFO) rules.pIvsRuleBuf[0]).bRuleEnable;
    }

    @Test
    public void autoTrackingOfTheMoreMenuSwitchesTheChannelsTrackingOnTheDevice() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = shown.get();
        // channel 1's camera of nvr1 tracks with a rule of its own, switched off
        assertTrue(!trackingOnDevice());
        openMoreMenu(root);
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_autotrack));
        waitFor(LiveViewToolJobsTest::trackingOnDevice);
        waitFor(() -> screen.getString(R.string.auto_track_detect_on).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The trigger modes nvr1 keeps for its alarm outputs (IOControl type 7), by output index. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> alarmOutModesOnDevice() throws Exception {
        Field devicesField = INetSDK.class.getDeclaredField("devices");
        devicesField.setAccessible(true);
        for (Object d : (List<?>) devicesField.get(null)) {
            Field name = d.getClass().getDeclaredField("name");
            name.setAccessible(true);
            if ("nvr1".equals(name.get(d))) {
                Field states = d.getClass().getDeclaredField("ioStates");
                states.setAccessible(true);
                return ((Map<Integer, Map<Integer, Integer>>) states.get(d)).get(7);
            }
        }
        return null;
    }

    @Test
    public void alarmButtonOfTheMoreMenuListsTheDevicesOutputsAndSetsOneToManual() throws Exception {
        View root = liveViewOfChannel1();
        Activity screen = shown.get();
        openMoreMenu(root);
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_alarm));
        // the popup lists the device's two alarm outputs, both off
        waitFor(() -> inPopup(screen, R.id.alarm_layout) != null
                && ((ViewGroup) inPopup(screen, R.id.alarm_layout)).getChildCount() == 2);
        ViewGroup rows = (ViewGroup) inPopup(screen, R.id.alarm_layout);
        assertTrue(rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_off).isSelected());

        tap(rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_manual));
        // the wait ends when the device has answered (the popup's progress closes)
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_manual).isSelected());
        Map<Integer, Integer> modes = alarmOutModesOnDevice();
        assertNotNull(modes);
        assertEquals(2, modes.size());
        // 1 = manual, 0 = off
        assertEquals(Integer.valueOf(0), modes.get(0));
        assertEquals(Integer.valueOf(1), modes.get(1));

        // switched off again for the tests that follow
        tap(rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_off));
        waitFor(() -> Integer.valueOf(0).equals(alarmOutModesOnDevice().get(1)));
    }
}
