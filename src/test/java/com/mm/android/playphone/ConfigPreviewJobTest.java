package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.colourOnDevice;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.openRemoteConfigOfChannel1;
import static com.mm.android.playphone.PlayTestSteps.setColourOnDevice;
import static com.mm.android.playphone.PlayTestSteps.startRoutedScreenAmongOthers;
import static com.mm.android.playphone.PlayTestSteps.storeNvr;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.tapRemoteConfigRow;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlayerReportsPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_LENS_FOCUS_CMD;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.ConfigPreviewActivity;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The config preview (ConfigPreviewActivity / ConfigPreviewFragment) opened from the remote
 * configuration list of one channel of the device SDK stand-in's "nvr1" (127.0.0.1:37777,
 * admin/admin123).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPreviewJobTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
    }

    /** Screens opened by a test; closed after it so that they leave no listeners behind. */
    private static final List<Runnable> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).run();
        }
        opened.clear();
        DBHelper.instance().close();
    }

    /** Opens the preview row of the device's remote configuration of channel 1 and waits for it to play. */
    private static ConfigPreviewFragment<?> previewOfChannel1(Device device) throws Exception {
        // the remote configuration of channel 1, as the device settings screen opens it
        ActivityController<TeleConfigListActivity> list = openRemoteConfigOfChannel1(device);
        // (stopped when the preview comes in front)
        opened.add(() -> list.destroy());
        // "preview" is the fourth row, after video detect, alarm and encode
        tapRemoteConfigRow(list.get(), 3);

        // the router hands the intent over from its worker thread
        ActivityController<? extends Activity> shown = startRoutedScreenAmongOthers(ConfigPreviewActivity.class, list);
        opened.add(() -> shown.pause().stop().destroy());
        ConfigPreviewFragment<?> preview = fragment((FragmentActivity) shown.get(), ConfigPreviewFragment.class);
        assertNotNull(preview);
        // the panels act only once the player reports playing (status 0), a little after the first frame
        waitUntilPlayerReportsPlaying(preview.getView().findViewById(R.id.play_window));
        return preview;
    }

    @Test
    public void previewRowOfTheRemoteConfigurationPlaysTheChannel() throws Exception {
        Device device = storeNvr();
        ConfigPreviewFragment<?> preview = previewOfChannel1(device);

        // the chosen channel plays alone, under its name
        PlayWindow window = preview.getView().findViewById(R.id.play_window);
        assertEquals(1, window.getSplitNumber());
        assertEquals("Back", ((TextView) preview.getView().findViewById(R.id.title)
                .findViewById(com.mm.android.mobilecommon.R.id.title_center)).getText().toString());
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void brightnessPanelRaisesTheChannelsBrightnessOnTheDevice() throws Exception {
        Device device = storeNvr();
        // channel 1 of the device is at brightness 50
        setColourOnDevice(device, 50, 50);

        ConfigPreviewFragment<?> preview = previewOfChannel1(device);
        View root = preview.getView();
        // the colour tab's brightness button opens the adjusting panel over the window; its plus raises by 10
        tap(root.findViewById(R.id.livepreview_body_imageadjustment));
        tap(root.findViewById(R.id.color_bri));
        ShadowLooper.idleMainLooper();
        View plus = root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus);
        assertNotNull(plus);
        tap(plus);
        waitFor(() -> colourOnDevice().stuColor[0].nBrightness == 60);
        assertEquals(50, colourOnDevice().stuColor[0].nContrast);
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void zoomPanelMovesTheChannelsLensOnTheDevice() throws Exception {
        Device device = storeNvr();
        ConfigPreviewFragment<?> preview = previewOfChannel1(device);
        View root = preview.getView();
        // the zoom button opens the adjusting panel; holding its plus zooms the lens of channel 1 in
        tap(root.findViewById(R.id.menu_ptz_zoom_s));
        ShadowLooper.idleMainLooper();
        View plus = root.findViewById(R.id.play_window_container).findViewById(R.id.child_plus);
        final Object before = keptByDevice("nvr1", "lens.1");
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> keptByDevice("nvr1", "lens.1") != before);
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        NET_LENS_FOCUS_CMD moved = (NET_LENS_FOCUS_CMD) keptByDevice("nvr1", "lens.1");
        assertTrue(moved.nZoom > 0);
        assertEquals(0, moved.nFocus);
        LoginModule.instance().logOut(device.getId());
    }
}
