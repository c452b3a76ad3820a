package com.mm.android.phone.storage;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * The cloud storage page (the fragment host's page 5) as its code lays it out: the channels with a
 * running package are seen as cards with their names and Renew, and Search, seen with them, opens
 * the search field and Cancel in place of the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStoragePageTest {
    /** A two-channel recorder on the cloud platform (stubs/cloudserver/cloud-devices.properties). */
    private static final String RECORDER = "6C01234PAZ00003";

    private ActivityController<ContainActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void theChannelsWithStorageAreCardsAndSearchOpensItsField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CloudServer server = CloudServerSetting.start();
        SdkConfigurator.getInstance().initCloudSdk(app);
        SdkConfigurator.getInstance().setCaInfo(server.getCertificatePath());
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "storagepage@example.com");
        bindFreeDevice("CNVR2", "admin123", RECORDER);
        SdkConfigurator.getInstance().loginAndConnect(app, false);
        server.buyCloudStorage(RECORDER, 1, 30);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);

        Intent intent = new Intent(app, ContainActivity.class).putExtra("index_type", 5).putExtra("index_params", new Bundle());
        screen = Robolectric.buildActivity(ContainActivity.class, intent).setup().visible();
        FragmentActivity page = screen.get();
        View search = page.findViewById(R.id.device_search_normal);
        GridView grid = page.findViewById(R.id.cloud_storage_gv);
        waitUntil(() -> grid.getChildCount() > 0);
        ShadowLooper.idleMainLooper();

        View card = grid.getChildAt(0);
        assertEquals("CNVR2", ((TextView) card.findViewById(R.id.device_name)).getText().toString());
        assertTrue(card.findViewById(R.id.channel_name).isShown());
        assertEquals(app.getString(R.string.phone_cloud_storage_renew), card.findViewById(R.id.purchase_info).getContentDescription());
        assertTrue(card.findViewById(R.id.purchase_info).isShown());
        assertFalse(page.findViewById(R.id.new_cloud_storage_rl).isShown());

        PlayTestSteps.tap(search);
        ShadowLooper.idleMainLooper();
        assertTrue(page.findViewById(R.id.device_search_search_edit).isShown());
        assertFalse(page.findViewById(R.id.cloud_storage_layout_title).isShown());
        PlayTestSteps.tap(page.findViewById(R.id.device_search_cancel));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(search.isShown());
        assertTrue(page.findViewById(R.id.title_left_image).isShown());
    }
}
