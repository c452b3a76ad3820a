package com.mm.android.base.views;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;


import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.HomeSteps;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cloudserver.CloudServer;

/**
 * A bound cloud device's time zone, reached from the launcher as a user does (Home > the device's
 * card > more > device details > Edit > Time zone): the city and summer time picked are saved to the
 * cloud stand-in, and the screen opened again reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeZoneCloudTest {
    /** A camera of the cloud platform (ipc2 of stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00007";

    private Application app;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "timezone@example.com");
        bindFreeDevice("Gate", "admin", DEVICE);
        bound = true;
    }

    /** The stand-in serves every test of the run: the device is given back for the next account. */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(DEVICE, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void theCityAndSummerTimePickedFromTheDeviceDetailsAreKeptAndShownAgain() throws Exception {
        ActivityController<? extends Activity> hub = HomeSteps.settingsFromHome("Gate");
        tap(hub.get().findViewById(R.id.device_function_edit));
        ActivityController<? extends Activity> details = AppHost.follow(hub);

        // a half-hour zone picked from the city list, with summer time
        ActivityController<? extends Activity> zone = open(details);
        tap(zone.get().findViewById(R.id.add_device_time_zone));
        ActivityController<? extends Activity> cities = AppHost.follow(zone);
        ListView list = cities.get().findViewById(R.id.time_zone_list);
        int delhi = 0;
        while (!((CityHelper.City) list.getAdapter().getItem(delhi)).getName().equals("New Delhi")) {
            delhi++;
        }
        list.setSelection(delhi);
        ShadowLooper.idleMainLooper();
        tap(list.getChildAt(delhi - list.getFirstVisiblePosition()));
        assertEquals("(GMT+05:30)New Delhi", text(AppHost.follow(cities).get(), R.id.add_device_timezone_utc));
        if (!zone.get().findViewById(R.id.add_device_summer_time_switch).isSelected()) {
            tap(zone.get().findViewById(R.id.add_device_summer_time_switch));
        }
        tap(zone.get().findViewById(R.id.title_right_text));
        AppHost.follow(zone);

        ActivityController<? extends Activity> again = open(details);
        assertEquals("(GMT+05:30)New Delhi", text(again.get(), R.id.add_device_timezone_utc));
        assertTrue(again.get().findViewById(R.id.add_device_summer_time_switch).isSelected());
        // summer time switched off is kept off
        tap(again.get().findViewById(R.id.add_device_summer_time_switch));
        tap(again.get().findViewById(R.id.title_right_text));
        AppHost.follow(again);
        assertFalse(open(details).get().findViewById(R.id.add_device_summer_time_switch).isSelected());
    }

    /** Taps the time zone row of the device details; the zone screen once it shows the device's zone. */
    private static ActivityController<? extends Activity> open(ActivityController<? extends Activity> details) throws Exception {
        tap(details.get().findViewById(R.id.cloud_device_timearea_setting));
        return AppHost.follow(details);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
