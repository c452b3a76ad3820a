/*
 * Drives the alarm-light schedule end to end: it reads channel 0's FlashLight config through
 * ConfigManager, opens FlashlightConfigActivity with it, feeds the screen the results of its
 * weekday and time-range pickers, saves, then reads the config back and reopens the screen with
 * it. ConfigManager answers asynchronously through one shared callback, so each read or write
 * installs a fresh Answer and waitFor pumps the main looper until the matching field is filled.
 * setUp stores one recorder in the phone database and keeps the stored copy as device, and
 * tearDown clears the callback and closes the database. The config found first is written back in
 * a finally block so later tests start from it.
 */
package com.mm.android.base.remoteconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The alarm light's schedule (device remote configuration > alarm light): the "FlashLight" config
 * is read from the device SDK stand-in's recorder nvr1 as the config list does, switched on, given
 * days and hours on FlashlightConfigActivity, saved to the device and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightScheduleTest {

    /**
     * The application context, used to open the database and to address the intents that start the
     * screen.
     */
    private Context context;
    private Device device;

    /** What ConfigManager hands the screen that asked. */
    private static class Answer implements ConfigManager.ConfigCallback {
        /**
         * got and set stay null until the matching callback runs, which is what waitFor polls for;
         * got holds the read's result code, which readFromDevice requires to be 0, and data holds
         * the config object handed back.
         */
        Integer got;
        Object data;
        Integer set;

        @Override
        public void onGetNewDevConfigResult(int result, int command, Object value) {
            got = result;
            data = value;
        }

        @Override
        public void OnSetNewDevConfigResult(int result) {
            set = result;
        }

        @Override
        public void OnQueryNewSystemInfoResult(int ret, int command, Object value) {
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Opened before anything else because addDevice and getAllDevice below go through the
        // phone database, and tearDown closes it again.
        PhoneDatabase.open(context);
        LoginModule.instance().init(context);
        LoginSAASModule.instance().initNetSDK();
        Device nvr = new Device();
        nvr.setType(0);
        nvr.setDeviceName("Recorder");
        nvr.setIp("127.0.0.1");
        nvr.setPort("37777");
        nvr.setUserName("admin");
        nvr.setPassWord("admin123");
        nvr.setChannelCount(4);
        nvr.setDeviceType(1);
        // addDevice returns false if the recorder could not be stored; the first entry of
        // getAllDevice(0) is then used so the test works with the stored device and the id it was
        // given, which open() puts into the intent.
        assertTrue(DeviceManager.instance().addDevice(nvr));
        device = DeviceManager.instance().getAllDevice(0).get(0);
    }

    @After
    public void tearDown() {
        ConfigManager.instance().setCallback(null);
        DBHelper.instance().close();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for up to 20 seconds. Idling the main looper on each pass lets
        // callbacks and toasts posted to the main thread run, without which done would never turn
        // true; once the deadline passes the assertion fails the test.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("no answer from the device", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** As the config list does before it opens the screen: channel 0's "FlashLight" config. */
    private CFG_FLASH_LIGHT readFromDevice() throws Exception {
        Answer answer = new Answer();
        ConfigManager.instance().setCallback(answer);
        ConfigManager.instance().getNewDevConfigAsync(device, 0, "FlashLight", new CFG_FLASH_LIGHT());
        waitFor(() -> answer.got != null);
        assertEquals(0, (int) answer.got);
        // The cast holds only because the request asked for the FlashLight config with a
        // CFG_FLASH_LIGHT.
        return (CFG_FLASH_LIGHT) answer.data;
    }

    /** Puts back the config the test found: the stand-in device serves every test of the run. */
    private void writeToDevice(CFG_FLASH_LIGHT info) throws Exception {
        Answer answer = new Answer();
        ConfigManager.instance().setCallback(answer);
        ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", info);
        // Waits only for an answer and does not check its result code, so a failed restore does
        // not fail the test.
        waitFor(() -> answer.set != null);
    }

    private FlashlightConfigActivity open(CFG_FLASH_LIGHT info) {
        Intent intent = new Intent(context, FlashlightConfigActivity.class)
                .putExtra("deviceId", device.getId()).putExtra("flashLightInfo", info);
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and already filled from the flashLightInfo extra.
        return Robolectric.buildActivity(FlashlightConfigActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aScheduleSetOnTheScreenIsSavedToTheDeviceAndReadBack() throws Exception {
        CFG_FLASH_LIGHT found = readFromDevice();
        try {
            // a copy of its own: the screen writes its edits into the config it is handed
            FlashlightConfigActivity screen = open(readFromDevice());

            // the stand-in device keeps what an earlier test saved: switch the light on if it is off
            if (!screen.findViewById(R.id.enable_btn).isSelected()) {
                screen.findViewById(R.id.enable_layout).performClick();
            }
            // The selected state of enable_btn is what shows the light as switched on.
            assertTrue(screen.findViewById(R.id.enable_btn).isSelected());
            // the days: Monday and Friday, from the weekday picker
            screen.findViewById(R.id.date_choose).performClick();
            // Under Robolectric the click only records the started activity; the recorded intent
            // is used both to check the target and as the request that receiveResult matches to
            // deliver the days.
            ShadowActivity.IntentForResult days = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(WeekdayChooseActivity.class.getName(), days.intent.getComponent().getClassName());
            // Indices 1 and 5 pick Monday and Friday, the same indices the test reads from
            // week_short and from the day masks below.
            shadowOf(screen).receiveResult(days.intent, Activity.RESULT_OK,
                    new Intent().putIntegerArrayListExtra("usefulDays", new ArrayList<>(Arrays.asList(1, 5))));
            // the hours, on the time-range picker
            screen.findViewById(R.id.time_choose).performClick();
            ShadowActivity.IntentForResult hours = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(DateSettingActivity.class.getName(), hours.intent.getComponent().getClassName());
            // The real picker is built from the intent the screen sent, so the intent it returns
            // is the one the screen would get.
            DateSettingActivity picker = Robolectric.buildActivity(DateSettingActivity.class, hours.intent).setup().get();
            TimePicker start = picker.findViewById(R.id.timePicker);
            TimePicker end = picker.findViewById(R.id.timePicker2);
            start.setCurrentHour(19);
            start.setCurrentMinute(0);
            end.setCurrentHour(23);
            end.setCurrentMinute(30);
            picker.findViewById(R.id.date_ok).performClick();
            shadowOf(screen).receiveResult(hours.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            // The end minute is shown with 59 seconds, so the picked 23:30 reads 23:30:59; the
            // reopened screen below shows only hours and minutes.
            assertEquals("19:00:00-23:30:59", text(screen, R.id.time_text));
            String[] weekShort = context.getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
            assertTrue(text(screen, R.id.date_text).startsWith(weekShort[1]));
            assertTrue(text(screen, R.id.date_text).contains(weekShort[5]));

            // The title's right image saves; success is seen only through the toast it shows.
            screen.findViewById(R.id.title_right_image).performClick();
            waitFor(() -> screen.getString(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success)
                    .equals(ShadowToast.getTextOfLatestToast()));

            CFG_FLASH_LIGHT back = readFromDevice();
            assertTrue(back.bEnable);
            // Each day's first time section carries the hours on all seven days, while
            // dwRecordMask is 1 only on the picked days: with Monday and Friday the masks read
            // 0,1,0,0,0,1,0.
            int[] masks = new int[7];
            for (int day = 0; day < 7; day++) {
                masks[day] = back.stuTimeSection[day][0].dwRecordMask;
                CFG_TIME_SECTION first = back.stuTimeSection[day][0];
                assertEquals(19, first.nBeginHour);
                assertEquals(23, first.nEndHour);
                assertEquals(30, first.nEndMin);
            }
            assertArrayEquals(new int[]{0, 1, 0, 0, 0, 1, 0}, masks);

            // the screen opened again shows what the device keeps (hours and minutes)
            FlashlightConfigActivity reopened = open(back);
            assertTrue(reopened.findViewById(R.id.enable_btn).isSelected());
            assertEquals("19:00-23:30", text(reopened, R.id.time_text));
        } finally {
            // Runs even when an assertion fails, so the device keeps the config it had before this
            // test.
            writeToDevice(found);
        }
    }
}
