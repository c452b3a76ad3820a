package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewOfChannel;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlayerReportsPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.playmodule.R;
import com.mm.android.playphone.preview.camera.PreviewFragment;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Live view's stream switch (PreviewFragment in PlayActivity, as the home screen opens a channel)
 * on channel 1 of the device SDK stand-in's "nvr1".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewStreamJobTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        mountStorageCard();
    }

    private ActivityController<? extends Activity> shown;

    @After
    public void tearDown() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        DBHelper.instance().close();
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

        stream.performClick();
        // the window's camera now asks for the sub stream, and the player plays it again
        waitFor(() -> streamIcon(stream) == R.drawable.livepreview_window_clear_n);
        waitUntilPlayerReportsPlaying(window);

        stream.performClick();
        waitFor(() -> streamIcon(stream) == R.drawable.livepreview_window_smooth_n);
        waitUntilPlayerReportsPlaying(window);
        assertEquals(1, window.getSplitNumber());
    }

    /** Opens channel 1 of nvr1 alone in live view and waits until the player reports it playing. */
    private View liveViewOfChannel1() throws Exception {
        shown = openLiveViewOfChannel(AppDefine.PlayType.preview.ordinal(), "Back", storeNvrChannel(1));
        PreviewFragment<?> preview = fragment((FragmentActivity) shown.get(), PreviewFragment.class);
        assertNotNull(preview);
        View root = preview.getView();
        waitUntilPlayerReportsPlaying(playWindow(root));
        return root;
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

    /** The colour of channel 1 as nvr1 keeps it. */
    private static AV_CFG_ChannelVideoColor colourOnDevice() throws Exception {
        AV_CFG_ChannelVideoColor colour = new AV_CFG_ChannelVideoColor();
        String json = (String) keptByDevice("nvr1", "json.VideoColor.1");
        assertTrue(INetSDK.ParseData("VideoColor", json.toCharArray(), colour, null));
        return colour;
    }

    @Test
    public void colourPanelOfTheMoreMenuRaisesTheChannelsBrightnessOnTheDevice() throws Exception {
        View root = liveViewOfChannel1();
        Device device = DeviceManager.instance().getAllDevice(0).get(0);
        // channel 1 of the device is at brightness 50
        AV_CFG_ChannelVideoColor colour = new AV_CFG_ChannelVideoColor();
        colour.stuColor[0].nBrightness = 50;
        colour.stuColor[0].nContrast = 50;
        char[] json = new char[64 * 1024];
        assertTrue(INetSDK.PacketData("VideoColor", colour, json, json.length));
        assertTrue(INetSDK.SetNewDevConfig(LoginModule.instance().getLoginHandle(device).handle, "VideoColor", 1, json, json.length, 0, 0, 5000));

        // the bottom bar's canvas button opens the picture settings bar in place of the tools
        root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_canvas_change).performClick();
        ShadowLooper.idleMainLooper();
        View settings = root.findViewById(R.id.bottom_config_control_view);
        assertTrue(settings.isShown());
        settings.findViewById(R.id.color_img).performClick();
        settings.findViewById(R.id.bright_img).performClick();
        ShadowLooper.idleMainLooper();
        // the brightness panel over the window: its plus raises by 10
        View plus = root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus);
        assertNotNull(plus);
        plus.performClick();
        waitFor(() -> colourOnDevice().stuColor[0].nBrightness == 60);
        assertEquals(50, colourOnDevice().stuColor[0].nContrast);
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
        root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_alarm).performClick();
        // the popup lists the device's two alarm outputs, both off
        waitFor(() -> inPopup(screen, R.id.alarm_layout) != null
                && ((ViewGroup) inPopup(screen, R.id.alarm_layout)).getChildCount() == 2);
        ViewGroup rows = (ViewGroup) inPopup(screen, R.id.alarm_layout);
        assertTrue(rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_off).isSelected());

        rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_manual).performClick();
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
        rows.getChildAt(1).findViewById(R.id.device_alarm_trigger_off).performClick();
        waitFor(() -> Integer.valueOf(0).equals(alarmOutModesOnDevice().get(1)));
    }
}
