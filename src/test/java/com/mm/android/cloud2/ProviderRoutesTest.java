/*
 * Checks in one Robolectric test that the router-backed ProviderFactory gives each provider as an
 * instance of one exact class, and that it hands back the same device provider on two calls. The
 * test then navigates each activity path in turn with an int extra. For each path it pumps the
 * main looper until the application records a started activity. It then checks the started class
 * and that the extra arrived.
 */
package com.mm.android.cloud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each provider path yields its provider through ProviderFactory, and each activity path opens its
 * screen, with the route table that arouter-compiler generated from the @Route annotations.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderRoutesTest {

    @Test
    public void providerAndActivityPathsAreRouted() {
        // MyApplication's start has initialised the router with the route table.
        Application app = RuntimeEnvironment.getApplication();

        // Each row pairs what a factory getter returned with the fully qualified class name
        // expected for it; rows are checked independently, so their order does not matter.
        Object[][] providers = {
                {ProviderFactory.getRecordProvider(), "com.mm.android.base.provider.RecordServiceImpl"},
                {ProviderFactory.getP2PProvider(), "com.mm.android.base.provider.ServerConfigProvider"},
                {ProviderFactory.getChannelCacheProvider(), "com.mm.android.base.provider.ChannelProvider"},
                {ProviderFactory.getDeviceProvider(), "com.mm.android.base.provider.DeviceProvider"},
                {ProviderFactory.getDeviceCacheProvider(), "com.cloud.provider.DeviceCacheProvider"},
                {ProviderFactory.getAppProvider(), "com.mm.android.phone.provider.AppProvider"},
                {ProviderFactory.getFuncControlProvider(), "com.mm.android.base.provider.FuncControlConfig"},
                {ProviderFactory.getUserProvider(), "com.mm.android.base.provider.ServerTimeProvider"},
                {ProviderFactory.getStatisticsProvider(), "com.mm.android.base.provider.StatisticsProvider"},
                {ProviderFactory.getSaasProvider(), "com.mm.android.cloud.CloudApiService"},
                {ProviderFactory.getAccountProvider(), "com.mm.android.usermodule.provider.UserProvider"},
                {ProviderFactory.getAccountCustomProvider(), "com.mm.android.base.provider.AccountProvider"},
                {ProviderFactory.getMessageProvider(), "com.mm.android.messagemodule.provider.MessageProvider"},
                {ProviderFactory.getLogicAccountCustomProvider(), "com.cloud.provider.AccountCustomProvider"},
                {ProviderFactory.getPushConfigProvider(), "com.mm.android.messagemodule.pushconfig.PushConfigProvider"},
                {ProviderFactory.getDecodeProvider(), "com.mm.android.base.provider.ImageDecoderProvider"},
                {ProviderFactory.getDMSSLocalDataProvider(), "com.mm.android.config.SettingsProvider"},
                {ProviderFactory.getDMSSMainProvider(), "com.mm.android.config.AppNavigator"},
                {ProviderFactory.getDMSSCompatibleProvider(), "com.mm.android.phone.PhoneNavigator"},
                {ProviderFactory.getDMSSPlayCompatibleProvider(), "com.mm.android.playphone.PlayModuleImpl"},
                {ProviderFactory.getDMSSDeviceCompatibleProvider(), "com.mm.android.devicemodule.devicemanager_phone.PhoneModuleProvider"},
                {ProviderFactory.getDMSSDeviceFunProvider(), "com.mm.android.devicemodule.devicebase.provider.FragmentProvider"},
                {ProviderFactory.getDeviceAddProvider(), "com.mm.android.deviceaddbase.provider.AddDeviceProvider"},
                {ProviderFactory.getDMSSVideoEncryProvider(), "com.mm.android.devicemodule.devicebase.provider.PasswordVerifier"},
                {ProviderFactory.getFlutterFunProvider(), "com.mm.android.fluttermodule.provider.FlutterHelpModule"},
                {ProviderFactory.getEventCollectionProvider(), "com.mm.android.eventcollectionmodule.JJEvent.bridge.EventReporter"},
        };
        for (Object[] provider : providers) {
            // The expected class name is the failure message, so a getter that returns null names
            // the provider that is missing.
            assertNotNull((String) provider[1], provider[0]);
            // getClass().getName() is compared exactly, so a subclass or wrapper of the expected
            // class would fail here.
            assertEquals(provider[1], provider[0].getClass().getName());
        }
        // a provider is created once and kept
        assertSame(ProviderFactory.getDeviceProvider(), ProviderFactory.getDeviceProvider());

        // Each row is a route path, passed to build exactly as written, and the activity class
        // that path must start.
        String[][] screens = {
                {"/MainModule/activity/ FagActivity", "com.mm.android.direct.gdmssphone.FaqActvivity"},
                {"/MainModule/activity/PushEventsTabActivity", "com.mm.android.phone.push.PushEventsTabActivity"},
                {"/app/activity/MainActivity", "com.mm.android.phone.main.CCTVMainActivity"},
                {"/DMSSPlayModule/activity/ PlayActivity", "com.mm.android.playmodule.base.PlayActivity"},
                {"/DMSSPlayModule/activity/ ConfigPreviewActivity", "com.mm.android.playmodule.base.ConfigPreviewActivity"},
                {"/DMSSPlayModule/activity/ DMSSFilePlayActivity", "com.mm.android.playphone.pfile.FilePlayActivity"},
                {"/DMSSPlayModule/activity/ DetectAreaPlayActivity", "com.mm.android.playmodule.p_areadetect.DetectAreaActivity"},
                {"/DMSSPlayModule/activity/ DoorCallingActivity", "com.mm.android.playmodule.preview.door.DoorCallingActivity"},
                {"/playModule/activity/MediaPlayActivity", "com.mm.android.playmodule.base.MediaPlayActivity"},
                {"/DMSSDeviceModule/provider/DeviceTalkActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceTalkActivity"},
                {"/DeviceModule/activity/ DeviceFunctionCombineActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity"},
                {"/DeviceModule/activity/ WiredCommonActivity", "com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity"},
                {"/MessageModule/activity/CommonMessageListActivity", "com.mm.android.messagemodule.ui.activity.CommonMessageListActivity"},
                {"/UserModule/activity/UserLoginActivity", "com.mm.android.usermodule.login.UserLoginActivity"},
                {"/UserModule/activity/AccountCancellationActivity", "com.mm.android.usermodule.account.AccountCancellationActivity"},
                {"/UserModule/activity/AccountInfoExportActivity", "com.mm.android.usermodule.account.AccountInfoExportActivity"},
                {"/deviceaddmodule/activity/AddDeviceActivity", "com.mm.android.deviceaddphone.AddDeviceActivity"},
        };
        // getNextStartedActivity takes the oldest recorded start, so each path must record exactly
        // one start; otherwise a start would be paired with the wrong path.
        for (String[] screen : screens) {
            // The value 11 under "from" is read back from the started intent below.
            ARouter.getInstance().build(screen[0]).withInt("from", 11).navigation(app);
            // the interceptors run on ARouter's executor, which then posts the start to the main thread
            Intent started = null;
            // Polls for at most 5000 ms of wall-clock time without sleeping, ending as soon as a
            // start has been recorded.
            for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
                // Runs the tasks posted to the main looper, which is where the start is recorded.
                ShadowLooper.idleMainLooper();
                // This stays null until the posted start has run.
                started = Shadows.shadowOf(app).getNextStartedActivity();
            }
            // The route path is the message, so a path that starts nothing names itself when it
            // times out.
            assertNotNull(screen[0], started);
            // Compares the full class name of the started component, with the path as the message.
            assertEquals(screen[0], screen[1], started.getComponent().getClassName());
            // The default 0 differs from 11, so an intent that lost the extra fails this check.
            assertEquals(11, started.getIntExtra("from", 0));
        }
    }
}
