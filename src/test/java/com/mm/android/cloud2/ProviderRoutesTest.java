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
        Application app = RuntimeEnvironment.getApplication();
        // as MyApplication.initRouter does
        ARouter.init(app);

        assertTrue(ProviderFactory.getP2PProvider() instanceof com.mm.android.base.provider.ServerConfigProvider);
        assertTrue(ProviderFactory.getDeviceProvider() instanceof com.mm.android.base.provider.DeviceProvider);
        assertTrue(ProviderFactory.getAccountCustomProvider() instanceof com.mm.android.base.provider.AccountProvider);
        assertTrue(ProviderFactory.getUserProvider() instanceof com.mm.android.base.provider.ServerTimeProvider);
        assertTrue(ProviderFactory.getDecodeProvider() instanceof com.mm.android.base.provider.ImageDecoderProvider);
        assertTrue(ProviderFactory.getDeviceCacheProvider() instanceof com.cloud.provider.DeviceCacheProvider);
        assertTrue(ProviderFactory.getLogicAccountCustomProvider() instanceof com.cloud.provider.AccountCustomProvider);
        // a provider is created once and kept
        assertSame(ProviderFactory.getDeviceProvider(), ProviderFactory.getDeviceProvider());

        String[][] screens = {
                {"/MainModule/activity/ FagActivity", "com.mm.android.direct.gdmssphone.FaqActvivity"},
                {"/DMSSPlayModule/activity/ DoorCallingActivity", "com.mm.android.playmodule.preview.door.DoorCallingActivity"},
                {"/DMSSDeviceModule/provider/DeviceTalkActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceTalkActivity"},
        };
        for (String[] screen : screens) {
            ARouter.getInstance().build(screen[0]).withInt("from", 11).navigation(app);
            // the interceptors run on ARouter's executor, which then posts the start to the main thread
            Intent started = null;
            for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                started = Shadows.shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(screen[0], started);
            assertEquals(screen[0], screen[1], started.getComponent().getClassName());
            assertEquals(11, started.getIntExtra("from", 0));
        }
    }
}
