package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.openRemoteConfigOfChannel1;
import static com.mm.android.playphone.PlayTestSteps.storeNvr;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.tapRemoteConfigRow;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlaying;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.AppHost;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.playmodule.views.MotionAreaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The motion-area editor (DetectAreaActivity / DetectAreaFragment) over live video, opened as the
 * device module's motion detection screen opens it: the grid read from the device SDK stand-in's
 * "nvr1" (127.0.0.1:37777, admin/admin123) for channel 1 is shown over the playing channel, an
 * area drawn on it comes back to the motion screen, whose save writes it to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionAreaEditorJobTest {
    private static final int ROWS = 18;
    private static final int COLUMNS = 22;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static Intent started(final Activity from, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The motion detection screen of channel 1, opened from the device's remote configuration list. */
    private static Intent motionScreenOfChannel1(ActivityController<TeleConfigListActivity> list) throws Exception {
        tapRemoteConfigRow(list.get(), 1);
        return started(list.get(), MotionDetectConfigActivity.class);
    }

    /** A drag over the area view from one cell to another, as a finger draws it. */
    private static void drag(View view, int fromRow, int fromColumn, int toRow, int toColumn) {
        float cw = view.getWidth() / (float) COLUMNS;
        float ch = view.getHeight() / (float) ROWS;
        float x0 = (fromColumn + 0.5f) * cw;
        float y0 = (fromRow + 0.5f) * ch;
        float x1 = (toColumn + 0.5f) * cw;
        float y1 = (toRow + 0.5f) * ch;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void motionAreaIsShownOverTheLiveChannelAndADrawnAreaIsSavedToTheDevice() throws Exception {
        Device device = storeNvr();

        // the device's motion grid of channel 1: 18 x 22 cells, the first four of the top row set
        CFG_MOTION_INFO onDevice = new CFG_MOTION_INFO();
        onDevice.nChannelID = 1;
        onDevice.nMotionRow = ROWS;
        onDevice.nMotionCol = COLUMNS;
        for (int column = 0; column < 4; column++) {
            onDevice.byRegion[0][column] = 1;
        }
        char[] json = new char[64 * 1024];
        assertTrue(INetSDK.PacketData("MotionDetect", onDevice, json, json.length));
        long handle = LoginModule.instance().getLoginHandle(device).handle;
        assertTrue(INetSDK.SetNewDevConfig(handle, "MotionDetect", 1, json, json.length, 0, 0, 5000));

        ActivityController<TeleConfigListActivity> list = openRemoteConfigOfChannel1(device);
        // "motion detect" is under "video detect" (row 0)
        tapRemoteConfigRow(list.get(), 0);
        ActivityController<MotionDetectConfigActivity> motion =
                Robolectric.buildActivity(MotionDetectConfigActivity.class, motionScreenOfChannel1(list)).setup();

        // the area row opens the editor for the channel
        motion.get().findViewById(R.id.region_layout).performClick();
        final ShadowActivity motionShadow = shadowOf(motion.get());
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // screens started earlier (the motion screen itself) are passed over
            for (ShadowActivity.IntentForResult next; (next = motionShadow.getNextStartedActivityForResult()) != null; ) {
                if (DetectAreaActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    request[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertEquals(104, request[0].requestCode);
        Activity editor = AppHost.start(request[0].intent, motion).get();

        // the channel plays under the device's grid
        waitUntilPlaying(editor.findViewById(R.id.play_window));
        MotionAreaView area = editor.findViewById(R.id.motion_areaView);
        byte[][] shown = area.getAreas();
        assertEquals(ROWS, shown.length);
        assertEquals(COLUMNS, shown[0].length);
        assertArrayEquals(new byte[]{1, 1, 1, 1, 0, 0}, java.util.Arrays.copyOf(shown[0], 6));

        // a rectangle drawn over rows 5-6, columns 10-12, then save hands the grid back
        drag(area, 5, 10, 6, 12);
        tap(editor.findViewById(R.id.motion_area_setting_save_btn));
        assertTrue(editor.isFinishing());
        motionShadow.receiveResult(request[0].intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // the motion screen's save writes the grid to the device
        motion.get().findViewById(R.id.title_right_text).performClick();
        final String saved = motion.get().getString(R.string.common_msg_save_cfg_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        motion.pause().stop().destroy();

        // read again from the device: the first row as it was, and the drawn rectangle
        CFG_MOTION_INFO again = (CFG_MOTION_INFO) motionScreenOfChannel1(list).getSerializableExtra("motionDetect");
        assertNotNull(again);
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                boolean set = (row == 0 && column < 4) || (row >= 5 && row <= 6 && column >= 10 && column <= 12);
                assertEquals("cell " + row + "," + column, set ? 1 : 0, again.byRegion[row][column]);
            }
        }
        LoginModule.instance().logOut(device.getId());
    }
}
