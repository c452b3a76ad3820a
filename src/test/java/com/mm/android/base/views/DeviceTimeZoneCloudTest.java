package com.mm.android.base.views;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.call;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.toughdogphone.R;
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

import cloudserver.CloudServer;

/**
 * A bound cloud device's time zone screen (device settings > time zone): the city and summer time
 * picked are saved through the cloud library to the cloud stand-in, and the screen opened again
 * reads them back, both for a device of the zone API (platform 2) and for the others (time info).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeZoneCloudTest {
    /** A device connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00002";

    private Application app;
    private CloudServer server;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        // the cloud library set up as the application does at start, for the stand-in's settings
        SdkConfigurator.getInstance().initCloudSdk(app);
        SdkConfigurator.getInstance().setCaInfo(server.getCertificatePath());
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
        setAndReadBack(0, 7);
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
