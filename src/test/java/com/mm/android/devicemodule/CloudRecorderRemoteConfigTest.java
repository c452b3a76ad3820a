package com.mm.android.devicemodule;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanSettingActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * The remote configuration of a bound cloud recorder from the device settings hub
 * (DeviceFunctionCombineActivity); the recorder logs in by its serial to the device SDK stand-in's "nvr1".
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecorderRemoteConfigTest {
    /** The recorder of both stand-ins (cloud-devices.properties and netsdk-devices.properties). */
    private static final String RECORDER = "4K01234PAZ00001";

    private boolean signedIn;

    @After
    public void tearDown() throws Exception {
        if (signedIn) {
            // unbinds the device (the provider names it updateSummerTime)
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
            ProviderFactory.getAccountProvider().logoutAndClear();
            DatabaseHelper.clearHelper();
        }
        DBHelper.instance().close();
    }

    private static ActivityController<DeviceFunctionCombineActivity> hub(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup();
    }

    /** Waits until the screen has started an activity of the given class and returns its intent; others are passed over. */
    private static Intent started(final Activity from, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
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

    @Test
    public void aBoundCloudRecordersRemoteConfigReadsTheRecordPlanOfAChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
        PhoneDatabase.open(app);
        signInAsNewAccount(server, "recorder@example.com");
        signedIn = true;
        // as the sign-in screen does once signed in: the config screens read the account's key from it
        ProviderFactory.getAppProvider().onLoginFinished();
        bindFreeDevice("Yard", "admin123", RECORDER);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
        Device recorder = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(RECORDER).toDevice();

        ActivityController<DeviceFunctionCombineActivity> settings = hub(recorder);
        View remoteConfig = settings.get().findViewById(R.id.device_function_cloud_remote_config);
        assertEquals(View.VISIBLE, remoteConfig.getVisibility());
        remoteConfig.performClick();
        Intent listIntent = started(settings.get(), TeleConfigListActivity.class);
        ActivityController<TeleConfigListActivity> list = Robolectric.buildActivity(TeleConfigListActivity.class, listIntent).setup();

        // "record plan" is a top-level row (where it stands depends on the alarm group the device
        // reports); it asks for the channel first
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = list.get().findViewById(ResourceIds.Id.list);
        String recordPlan = list.get().getString(R.string.video_planned);
        int row = 0;
        while (!recordPlan.contentEquals(((TextView) rows.getAdapter().getView(row, null, rows)
                .findViewById(R.id.changel_item_cname)).getText())) {
            row++;
        }
        rows.performItemClick(null, row, row);
        Intent chooser = started(list.get(), ChannelChooseActivity.class);
        String[] channels = chooser.getStringArrayExtra("channelNames");
        assertNotNull(channels);
        assertEquals(4, channels.length);

        shadowOf(list.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("channelNum", 0));
        Intent planIntent = started(list.get(), RecordPlanConfigActivity.class);
        CFG_RECORD_INFO read = (CFG_RECORD_INFO) planIntent.getSerializableExtra("recordPlan");
        assertNotNull(read);
        assertEquals(0, read.stuTimeSection[0][0].dwRecordMask);

        // the plan screens find the cloud device by its id (its password kept under the account key) and write a section back
        ActivityController<RecordPlanConfigActivity> plan = Robolectric.buildActivity(RecordPlanConfigActivity.class, planIntent).setup();
        plan.get().findViewById(ResourceIds.Id.title_right_image).performClick();
        Intent settingIntent = started(plan.get(), RecordPlanSettingActivity.class);
        ActivityController<RecordPlanSettingActivity> setting = Robolectric.buildActivity(RecordPlanSettingActivity.class, settingIntent).setup();
        setting.get().findViewById(ResourceIds.Id.time1_normal).performClick();
        setting.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        final String saved = setting.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        LoginModule.instance().logOut(recorder.getId());
    }
}
