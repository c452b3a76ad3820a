/*
 * Adds door stations to the device database and walks the diagnostics screens: the tool list, the
 * device picker and the push check, each built from the intent the previous one started. setUp
 * opens the phone database and initialises the login module and the network SDK before any station
 * is added, and tearDown closes the database helper after each test. verdict polls the check's
 * state text until it leaves the checking string, and the tests compare that text and the latest
 * toast, whose message ends with an error code in brackets.
 */
package com.mm.android.phone.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.phone.me.checkTool.CheckToolActivity;
import com.mm.android.phone.me.checkTool.CheckToolDeviceSelectActivity;
import com.mm.android.phone.me.checkTool.CheckToolPushActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Me > diagnostics > push check: the tool list offers the push check, the device picker lists the
 * door stations, and the check logs in to the picked one over the device SDK stand-in and ends
 * with its verdict (the stand-in's recorder answers for the station and lacks the push-result
 * capability; a wrong password ends at the login).
 */
@RunWith(RobolectricTestRunner.class)
public class PushCheckToolTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database must be open before station() calls addDevice.
        PhoneDatabase.open(app);
        LoginModule.instance().init(app);
        LoginSAASModule.instance().initNetSDK();
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static void station(String name, String password) {
        DoorDevice door = new DoorDevice();
        door.setType(1);
        door.setDeviceName(name);
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord(password);
        door.setChannelCount(1);
        // added by address
        door.setDeviceType(1);
        // addDevice must report success, or the picker would list no station.
        assertTrue(DeviceManager.instance().addDevice(door));
    }

    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Diagnostics > push > the station at that row: the check screen as the picker opens it. */
    private CheckToolPushActivity pushCheckOf(int row) {
        CheckToolActivity tools = Robolectric.buildActivity(CheckToolActivity.class).setup().get();
        AbsListView grid = tools.findViewById(R.id.tool_grid);
        // the push check comes last (the Wi-Fi check, when offered, before it)
        tap(grid, grid.getAdapter().getCount() - 1);
        Intent pick = shadowOf(tools).getNextStartedActivity();
        assertEquals(CheckToolDeviceSelectActivity.class.getName(), pick.getComponent().getClassName());

        CheckToolDeviceSelectActivity picker = Robolectric.buildActivity(CheckToolDeviceSelectActivity.class, pick).setup().get();
        AbsListView stations = picker.findViewById(R.id.check_tool_device_list);
        // row is the position among the listed stations; with one station added, row 0 is that
        // station.
        tap(stations, row);
        Intent check = shadowOf(picker).getNextStartedActivity();
        assertEquals(CheckToolPushActivity.class.getName(), check.getComponent().getClassName());
        // The check screen receives the picked station as a serializable "device" extra.
        assertTrue(check.getSerializableExtra("device") instanceof DoorDevice);
        return Robolectric.buildActivity(CheckToolPushActivity.class, check).setup().get();
    }

    private static String verdict(Activity screen) throws Exception {
        // Polls every 20 ms for up to 20000 ms, idling the main looper so the check's results
        // update the text, and returns the first text that differs from check_ing_text; if the
        // text never showed the checking string, it returns at once.
        TextView state = screen.findViewById(R.id.check_state_text);
        String checking = screen.getString(com.mm.android.mobilecommon.R.string.check_ing_text);
        for (long end = System.currentTimeMillis() + 20000; state.getText().toString().equals(checking); Thread.sleep(20)) {
            assertTrue("the check never ended", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return state.getText().toString();
    }

    @Test
    public void aStationWithoutThePushResultCapabilityEndsTheCheckAsNotSupported() throws Exception {
        station("Front door", "admin123");

        CheckToolPushActivity check = pushCheckOf(0);

        assertEquals(check.getString(com.mm.android.mobilecommon.R.string.check_failed_text), verdict(check));
        // The toast reads "Error:" followed by the message and the bracketed code, so both the
        // message and the code are checked.
        assertEquals("Error:" + check.getString(com.mm.android.mobilecommon.R.string.livepreview_function_paas_not_support) + "(500)",
                ShadowToast.getTextOfLatestToast());
        // the button offers a retry
        assertEquals(View.VISIBLE, check.findViewById(R.id.complete_layout).getVisibility());
    }

    @Test
    public void aStationThatRefusesTheLoginEndsTheCheckAtTheLogin() throws Exception {
        station("Back door", "wrong-password");

        CheckToolPushActivity check = pushCheckOf(0);

        assertEquals(check.getString(com.mm.android.mobilecommon.R.string.check_failed_text), verdict(check));
        // Here the check stops at the login step and reports the login failure with its code.
        assertEquals("Error:" + check.getString(com.mm.android.mobilecommon.R.string.common_login_failed) + "(778)",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringTheCheckAsksFirstAndKeepsTheScreen() {
        // a check that has not ended yet
        CheckToolPushActivity check = Robolectric.buildActivity(CheckToolPushActivity.class).setup().get();

        // Both key down and key up are dispatched so the back press completes as a pair.
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // The back press only raises the question; the screen stays open until it is confirmed.
        assertFalse(check.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // confirming the question leaves
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        assertTrue(check.isFinishing());
    }
}
