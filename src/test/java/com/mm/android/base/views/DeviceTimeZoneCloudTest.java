package com.mm.android.base.views;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.call;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * A bound cloud device's time zone screen (device settings > time zone): the city and summer time
 * picked are saved through the cloud library to the cloud stand-in, and the screen opened again
 * reads them back, both for a device of the zone API (platform 2) and for the others (time info).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeZoneCloudTest {
    /** A camera of the cloud platform (ipc2 of stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00007";

    private Application app;
    private CloudServer server;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "timezone@example.com");
        bindDevice();
        // what the main screen does after sign-in: token and servers to the cloud library
        SdkConfigurator.getInstance().loginAndConnect(app, false);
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
    public void aZoneSetThroughTheZoneApiIsReadBack() throws Exception {
        setAndReadBack(2, 5);
    }

    @Test
    public void aZoneSetThroughTheTimeInfoIsReadBack() throws Exception {
        setAndReadBack(0, 9);
    }

    /** The time zone row of the device details (settings > device details), a half-hour zone picked. */
    @Test
    public void theCityPickedFromTheDeviceDetailsIsKeptAndShownAgain() throws Exception {
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        Intent settings = new Intent(app, DeviceFunctionCombineActivity.class)
                .putExtra("device", DeviceDao.getInstance(app, user).getDeviceBySN(DEVICE).toDevice());
        Activity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, settings).setup().get();
        Activity details = follow(hub, R.id.device_function_edit);

        Activity zone = follow(details, R.id.cloud_device_timearea_setting);
        zone.findViewById(R.id.add_device_time_zone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(zone).getNextStartedActivityForResult();
        Activity cities = show(pick.intent);
        ListView list = cities.findViewById(R.id.time_zone_list);
        int delhi = 0;
        while (!((CityHelper.City) list.getAdapter().getItem(delhi)).getName().equals("New Delhi")) {
            delhi++;
        }
        list.performItemClick(list.getAdapter().getView(delhi, null, list), delhi, delhi);
        shadowOf(zone).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("(GMT+05:30)New Delhi", text(zone, R.id.add_device_timezone_utc));
        // with summer time
        if (!zone.findViewById(R.id.add_device_summer_time_switch).isSelected()) {
            zone.findViewById(R.id.add_device_summer_time_switch).performClick();
        }
        zone.findViewById(R.id.title_right_text).performClick();
        waitUntil(zone::isFinishing);

        Activity again = follow(details, R.id.cloud_device_timearea_setting);
        assertEquals("(GMT+05:30)New Delhi", text(again, R.id.add_device_timezone_utc));
        assertTrue(again.findViewById(R.id.add_device_summer_time_switch).isSelected());
        // summer time switched off is kept off
        again.findViewById(R.id.add_device_summer_time_switch).performClick();
        again.findViewById(R.id.title_right_text).performClick();
        waitUntil(again::isFinishing);
        assertFalse(follow(details, R.id.cloud_device_timearea_setting).findViewById(R.id.add_device_summer_time_switch).isSelected());
    }

    /** Taps a row of the screen and opens the screen it starts; waits until what it loads is shown. */
    private static Activity follow(Activity from, int row) throws Exception {
        assertEquals(View.VISIBLE, from.findViewById(row).getVisibility());
        from.findViewById(row).performClick();
        Activity opened = show(shadowOf(from).getNextStartedActivity());
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> loading == null || !loading.isShowing());
        return opened;
    }

    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void setAndReadBack(int platform, int cityIndex) throws Exception {
        CloudDeviceTimeZoneActivity screen = open(platform);
        CityHelper.City city = CityHelper.getHelper().getCityList(screen).get(cityIndex);
        screen.findViewById(R.id.add_device_time_zone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("city", city));
        if (!screen.findViewById(R.id.add_device_summer_time_switch).isSelected()) {
            screen.findViewById(R.id.add_device_summer_time_switch).performClick();
        }
        screen.findViewById(R.id.add_device_summer_time_select).performClick();
        ShadowActivity.IntentForResult window = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(window.intent, Activity.RESULT_OK,
                new Intent().putExtra("beginSumTime", "03-29 02:00").putExtra("endSumTime", "10-25 03:30"));
        screen.findViewById(R.id.add_device_tiem_zone_preview).performClick();
        waitUntil(screen::isFinishing);

        CloudDeviceTimeZoneActivity again = open(platform);
        assertEquals("(" + city.getTimeZone() + ")" + city.getName(), text(again, R.id.add_device_timezone_utc));
        assertTrue(again.findViewById(R.id.add_device_summer_time_switch).isSelected());
        assertEquals("03-29 02:00", text(again, R.id.add_device_date_time_from));
        assertEquals("10-25 03:30", text(again, R.id.add_device_date_time_to));
    }

    /** Opens the screen as the device settings do and waits until the device's zone is read. */
    private CloudDeviceTimeZoneActivity open(int platform) throws Exception {
        DeviceEntity device = new DeviceEntity();
        device.setSN(DEVICE);
        device.setDevPlatform(platform);
        Intent intent = new Intent(app, CloudDeviceTimeZoneActivity.class)
                .putExtra("deviceEntity", device).putExtra("type", 1);
        CloudDeviceTimeZoneActivity screen = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, intent)
                .setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void bindDevice() throws Exception {
        bindFreeDevice("Gate", "admin", DEVICE);
        bound = true;
    }
}
