/*
 * Builds CloudDeviceTimeZoneActivity straight from an intent carrying a DeviceEntity with only a
 * serial number, and checks three behaviours separately: showing a picked city, refusing a short
 * summer-time window on preview, and the dialog the back key raises. Child screens are not run;
 * their results are handed to the screen through receiveResult with the intent it started.
 */
package com.mm.android.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud device's time zone screen (device adding > time zone): the city picked on the zone
 * list is shown, a summer time window of an hour or less is refused before anything is sent, and
 * the back key asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeZoneRulesTest {

    /**
     * Each test gets a fresh screen through create, start and resume.
     */
    private static CloudDeviceTimeZoneActivity open() {
        DeviceEntity device = new DeviceEntity();
        device.setSN("5B01234PAZ00002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceTimeZoneActivity.class)
                .putExtra("deviceEntity", device);
        return Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCityPickedOnTheZoneListIsShown() {
        CloudDeviceTimeZoneActivity screen = open();

        screen.findViewById(R.id.add_device_time_zone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CloudDeviceSelectTimeZoneActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The fourth city of the same list the zone screen offers, so the result looks like one
        // the picker would return.
        CityHelper.City city = CityHelper.getHelper().getCityList(screen).get(3);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("city", city));

        // The label is built as the zone in brackets followed by the city name.
        assertEquals("(" + city.getTimeZone() + ")" + city.getName(), text(screen, R.id.add_device_timezone_utc));
    }

    @Test
    public void aSummerTimeWindowOfAnHourOrLessIsRefused() {
        CloudDeviceTimeZoneActivity screen = open();
        // The window the screen shows before any is picked.
        assertEquals("03-01 00:00", text(screen, R.id.add_device_date_time_from));
        assertEquals("11-01 00:00", text(screen, R.id.add_device_date_time_to));

        screen.findViewById(R.id.add_device_summer_time_switch).performClick();
        screen.findViewById(R.id.add_device_summer_time_select).performClick();
        ShadowActivity.IntentForResult window = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CloudDeviceSumTimeActivity.class.getName(), window.intent.getComponent().getClassName());
        // Exactly one hour, 02:00 to 03:00 on the same day, the longest window that is still
        // refused.
        shadowOf(screen).receiveResult(window.intent, Activity.RESULT_OK,
                new Intent().putExtra("beginSumTime", "03-29 02:00").putExtra("endSumTime", "03-29 03:00"));
        assertEquals("03-29 02:00", text(screen, R.id.add_device_date_time_from));
        // The window is checked on preview, not when the picker returns, since the new start time
        // is already shown above.
        screen.findViewById(R.id.add_device_tiem_zone_preview).performClick();

        assertEquals(screen.getString(com.mm.android.mobilecommon.R.string.cloud_add_device_settings_summertime_rule),
                ShadowToast.getTextOfLatestToast());
        // Refused before anything is sent: the screen stays open with summer time still switched
        // on.
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.add_device_summer_time_switch).isSelected());
    }

    @Test
    public void theBackKeyAsksBeforeLeaving() {
        CloudDeviceTimeZoneActivity screen = open();

        // Both the down and the up event are sent, as a real key press delivers them.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // still open, with the question asked
        assertFalse(screen.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming the question is what finishes the screen.
        ask.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        assertTrue(screen.isFinishing());
    }
}
